/*
 * Adds nothing and runs BaseGalleryPersonalFragment's behaviour as it stands.
 */
package com.pelmevex.ui.personal.activity.fragment;

public class PersonalCommentGalleryFragment extends BaseGalleryPersonalFragment{

}
