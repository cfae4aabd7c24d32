/*
 * Adds nothing of its own; all behavior comes from BaseGalleryPersonalFragment.
 */
package com.pelmevex.ui.personal.activity.fragment;

public class PersonalFavorGalleryFragment extends BaseGalleryPersonalFragment{
}
