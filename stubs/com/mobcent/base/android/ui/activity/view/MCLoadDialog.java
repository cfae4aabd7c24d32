package com.mobcent.base.android.ui.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the outside library's loading dialog: a spinner and "Loading...".
 */
public class MCLoadDialog extends Dialog {

    public MCLoadDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout box = new LinearLayout(context);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("Loading...");
        box.addView(text);
        setContentView(box);
    }
}
