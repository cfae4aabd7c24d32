package com.mobcent.base.android.ui.activity.fragmentActivity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.TreeSet;

/**
 * Base of the stand-ins for the outside library's screens that the app only starts by Intent: each
 * shows its name and the extras it was given.
 */
public abstract class StandInActivity extends BaseFragmentActivity {
    /** The screen's content, one line per extra, for subclasses to add controls to. */
    protected LinearLayout layout;

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addText(getClass().getSimpleName());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : new TreeSet<String>(extras.keySet())) {
                addText(key + ": " + extras.get(key));
            }
        }
        setContentView(layout);
    }

    private void addText(String text) {
        TextView line = new TextView(this);
        line.setText(text);
        layout.addView(line);
    }

    @Override
    protected void initWidgetActions() {
    }

    @Override
    protected List<String> getAllImageURL() {
        return null;
    }
}
