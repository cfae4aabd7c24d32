package com.mobcent.base.android.ui.activity.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.mobcent.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.service.impl.UserServiceImpl;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Stand-in for the outside library's sign-in gate: answers true when a user is signed in;
 * otherwise opens the sign-in screen (which goes on to goToActivityClass with params once signed
 * in) and answers false.
 */
public class LoginInterceptor {

    public static boolean doInterceptor(Context context, Class<?> goToActivityClass) {
        return doInterceptor(context, goToActivityClass, null);
    }

    public static boolean doInterceptor(Context context, Class<?> goToActivityClass,
            HashMap<String, Serializable> params) {
        if (new UserServiceImpl(context).isLogin()) {
            return true;
        }
        context.startActivity(loginIntent(context, goToActivityClass, params));
        return false;
    }

    /** As doInterceptor, but asks first whether to sign in. */
    public static boolean doInterceptorByDialog(final Context context, MCResource resource,
            final Class<?> goToActivityClass, final HashMap<String, Serializable> params) {
        if (new UserServiceImpl(context).isLogin()) {
            return true;
        }
        new AlertDialog.Builder(context).setMessage("Please sign in first.")
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(loginIntent(context, goToActivityClass, params));
                    }
                }).setNegativeButton("Cancel", null).show();
        return false;
    }

    private static Intent loginIntent(Context context, Class<?> goToActivityClass,
            HashMap<String, Serializable> params) {
        Intent intent = new Intent(context, UserLoginFragmentActivity.class);
        intent.putExtra(UserLoginFragmentActivity.GO_TO_ACTIVITY_CLASS, goToActivityClass);
        intent.putExtra(UserLoginFragmentActivity.PARAMS, params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
