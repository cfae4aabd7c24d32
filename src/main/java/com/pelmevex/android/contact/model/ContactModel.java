package com.pelmevex.android.contact.model;

import com.mobcent.forum.android.model.BaseModel;

/**
 * Contact data of the app (kept by ContactCacheHelper).
 */
public class ContactModel extends BaseModel {
    private static final long serialVersionUID = 1L;
}
