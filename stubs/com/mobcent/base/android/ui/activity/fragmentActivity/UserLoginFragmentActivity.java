package com.mobcent.base.android.ui.activity.fragmentActivity;

import android.content.Intent;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside library's sign-in screen: a nickname field and a sign-in button. Once
 * signed in it opens the screen the sign-in gate was asked for (extras GO_TO_ACTIVITY_CLASS and
 * PARAMS, both may be missing) and closes.
 */
public class UserLoginFragmentActivity extends BaseLoginActivity {
    public static final String GO_TO_ACTIVITY_CLASS = "goToActivityClass";
    public static final String PARAMS = "params";

    @Override
    protected void initViews() {
        LinearLayout layout = new LinearLayout(this);
        setContentView(layout);
        addLoginForm(layout);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void loginSuccEvent() {
        Class<?> goTo = (Class<?>) getIntent().getSerializableExtra(GO_TO_ACTIVITY_CLASS);
        if (goTo != null) {
            Intent intent = new Intent(this, goTo);
            HashMap<String, Serializable> params = (HashMap<String, Serializable>) getIntent()
                    .getSerializableExtra(PARAMS);
            if (params != null) {
                for (Map.Entry<String, Serializable> param : params.entrySet()) {
                    intent.putExtra(param.getKey(), param.getValue());
                }
            }
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected List<String> getAllImageURL() {
        return null;
    }
}
