package com.pelmevex.ui.personal.activity.fragment;

import com.pelmevex.ui.gallery.activity.fragment.GalleryListFragment;

/**
 * A user's gallery list (favourites, comments or uploads) is the gallery waterfall set to that
 * list by its fall-wall type, as the personal screens use it.
 */
public class BaseGalleryPersonalFragment extends GalleryListFragment {
}
