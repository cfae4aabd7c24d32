/*
 * Keeps one ContactModel in a lazily created singleton so different screens can pass it between
 * them. The setter stores any value, null included, and the getter returns the last one set.
 */
package com.pelmevex.ui.activity.helper;

import android.content.Context;

import com.pelmevex.android.contact.model.ContactModel;

public class ContactCacheHelper {

	private static ContactCacheHelper contactCacheHelper;
	private ContactModel contactModel;

	public static ContactCacheHelper getInstance(Context context) {
		if (contactCacheHelper == null) {
			contactCacheHelper = new ContactCacheHelper();
		}
		return contactCacheHelper;
	}

	public ContactModel getContactModel() {
		return contactModel;
	}

	public void setContactModel(ContactModel contactModel) {
		this.contactModel = contactModel;
	}

}
