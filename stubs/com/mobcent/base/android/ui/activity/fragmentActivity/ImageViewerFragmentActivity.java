package com.mobcent.base.android.ui.activity.fragmentActivity;

/**
 * Stand-in for the outside library's image viewer: shows its name and the extras it was given.
 */
public class ImageViewerFragmentActivity extends StandInActivity {
}
