package com.mobcent.base.forum.android.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside library's error texts: the message for an error code of the content
 * server (its codes are written at the top of com.pelmevex.contentserver.ContentServer), or for a
 * call that got no answer; an unknown code is shown as it is.
 */
public class MCForumErrorUtil {
    private static final Map<String, String> messages = new HashMap<String, String>();

    static {
        messages.put("connection_fail", "Cannot reach the server, please check the network");
        messages.put("bad_request", "The request was not understood");
        messages.put("no_such_user", "This user does not exist");
        messages.put("no_such_board", "This board does not exist");
        messages.put("no_such_topic", "This content does not exist");
        messages.put("no_such_category", "This category does not exist");
        messages.put("no_such_image", "This picture does not exist");
        messages.put("not_login", "Please sign in first");
        messages.put("empty_content", "Please write something first");
    }

    public static String convertErrorCode(Context context, String errorCode) {
        String message = messages.get(errorCode);
        return message == null ? "Error: " + errorCode : message;
    }
}
