package com.mobcent.base.android.ui.activity.fragmentActivity;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.service.impl.UserServiceImpl;

/**
 * Stand-in for the outside library's base of screens with a sign-in box: fills the layout's box
 * mc_forum_user_login_register_login_box with a nickname field and a sign-in button (no
 * password); a sign-in that works calls loginSuccEvent().
 */
public abstract class BaseLoginActivity extends BaseFragmentActivity {

    @Override
    protected void initData() {
    }

    /** Runs once the subclass has set a layout that holds the sign-in box. */
    @Override
    protected void initViews() {
        addLoginForm((ViewGroup) findViewById(resource.getViewId("mc_forum_user_login_register_login_box")));
    }

    @Override
    protected void initWidgetActions() {
    }

    protected abstract void loginSuccEvent();

    /** Adds the nickname field and the sign-in button to box. */
    protected void addLoginForm(ViewGroup box) {
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText nickname = new EditText(this);
        nickname.setHint("Nickname");
        form.addView(nickname);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoginTask().execute(nickname.getText().toString());
            }
        });
        form.addView(signIn);
        box.addView(form);
    }

    /** Signs in on the server; the answer is null or an error code. */
    private class LoginTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... nickname) {
            return new UserServiceImpl(BaseLoginActivity.this).login(nickname[0]);
        }

        @Override
        protected void onPostExecute(String errorCode) {
            if (errorCode == null) {
                loginSuccEvent();
            } else {
                Toast.makeText(BaseLoginActivity.this,
                        MCForumErrorUtil.convertErrorCode(BaseLoginActivity.this, errorCode),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
