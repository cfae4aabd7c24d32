package com.mobcent.base.android.ui.activity.fragmentActivity;

/**
 * Stand-in for the outside library's private chat with a user: shows its name and the extras it was given.
 */
public class MsgChatRoomFragmentActivity extends StandInActivity {
}
