package com.mobcent.base.android.ui.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Stand-in for the outside library's forum broadcast receiver, registered while a screen shows.
 * The stand-in forum sends no broadcasts, so nothing arrives.
 */
public class MCForumReceiver extends BroadcastReceiver {
    private final Context context;

    /** Keeps the context only: screens make the receiver before they are set up. */
    public MCForumReceiver(Context context) {
        this.context = context;
    }

    public void regBroadcastReceiver() {
        context.registerReceiver(this, new IntentFilter(context.getPackageName() + ".mc_forum"));
    }

    public void unregBroadcastReceiver() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
