/*
 * Signs the user in with an account and password that are either typed or taken from a stored user
 * found at creation. attemptLogin checks lengths and shows a centered toast for the first failed
 * rule; otherwise it builds a User held in a static field and calls its login. saveAndFinish is
 * static and persists that same static user, then finishes the Activity passed in, so it must be
 * given an Activity and called after a login attempt. A tap can also open a code-login screen, and
 * a RESULT_FIRST_USER result from it closes this one.
 */
package com.jalvatia.caitong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.user.YzmLoginActivity;
import com.jalvatia.caitong.data.UserRepository;
import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.toast.ToastHelper;

/**
 * 登录界面的 Activity
 */
public class SigninActivity extends BaseActivity {
    private Button loginButton;
    private EditText accountInput;
    private EditText passwordInput;
    private String account;
    private String password;
    /**
     * Static so saveAndFinish can reach it without an instance; it is separate from
     * ScoreFormatter.currentUser, and each attempt that passes the checks replaces it.
     */
    private static User currentUser = null;

    /**
     * Rules are checked in order, and the first failure shows its toast and returns: the account
     * must be 2 to 20 characters and the password 6 to 20. For example, account "a" fails the
     * first rule and the password is never checked. Both strings must be non-null, since length()
     * is called on them.
     */
    private void attemptLogin(String account, String password) {
        Resources resource = getBaseContext().getResources();
        String accountEmpty = resource.getString(R.string.account_empty);
        String passwordEmpty = resource.getString(R.string.password_empty);

        if(account.length() < 2) {
            ToastHelper toast = new ToastHelper(this, resource.getString(R.string.account_min_length));
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        if(account.length() > 20) {
            ToastHelper toast = new ToastHelper(this, resource.getString(R.string.account_max_length));
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        if(password.length() < 6){
            ToastHelper toast = new ToastHelper(this, resource.getString(R.string.password_min_length));
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        if(password.length() > 20){
            ToastHelper toast = new ToastHelper(this, resource.getString(R.string.password_max_length));
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        if ("".equals(account)) {
            ToastHelper toast = new ToastHelper(this, accountEmpty);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            if ("".equals(password)) {
                ToastHelper toast = new ToastHelper(this, passwordEmpty);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // This is the only place the static user is replaced; login runs with the same
                // account and password just set on it, and the keyboard is hidden after the call
                // returns.
                currentUser = new User(this);
                currentUser.setPasswrod(password);
                currentUser.setUserName(account);
                currentUser.login(account, password);
                hideKeyboard();
            }
        }
    }

    /**
     * Saves the current user info and finishes the given activity.
     */
    public static void saveAndFinish(Context context) {
        new UserRepository(context).saveUser(currentUser);
        ((Activity) context).finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        pageType = R.layout.activity_signin;
        titleIconRes = R.drawable.header;

        accountInput = findViewById(R.id.account);
        passwordInput = findViewById(R.id.password);

        UserRepository repository = new UserRepository(this);
        // If a stored user is found, a login attempt runs with its saved credentials before the
        // button is wired, and the same length rules apply to it.
        User storedUser = repository.findOtherUser("as4rdsfdbc004");
        if(storedUser != null)
            attemptLogin(storedUser.getUserName(), storedUser.getPasswrod());
        loginButton = findViewById(R.id.login_submit_button);

        ((TextView) this.findViewById(R.id.yzmLogin)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findViewById(R.id.yzmLogin).setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    /**
     * Clears focus from the account field and hides the soft keyboard using that field's window
     * token; it is called after a login attempt and when the close icon is tapped.
     */
    public void hideKeyboard() {
        accountInput.clearFocus();
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result of RESULT_FIRST_USER for request code 2 closes this screen; other results
        // are ignored.
        if (resultCode == RESULT_FIRST_USER) {
            switch (requestCode) {
                case 2:
                    finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick is not called here, so the base class handles none of these clicks.
        switch (v.getId()) {
            case R.id.login_submit_button:
                // Inputs are read at tap time and nothing is trimmed, so surrounding spaces count
                // toward the length limits.
                account = accountInput.getText().toString();
                password = passwordInput.getText().toString();
                attemptLogin(account, password);
                break;
            case R.id.closeIcon:
                this.finish();
                hideKeyboard();
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                break;
            case R.id.yzmLogin:
                // Request code 2 matches the case checked in onActivityResult.
                startActivityForResult(new Intent(this, YzmLoginActivity.class), 2);
                break;
        }
    }
}
