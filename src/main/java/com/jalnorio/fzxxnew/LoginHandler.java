package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.account.AppConfig;
import com.jalnorio.account.AppConfigEntry;

import java.lang.ref.WeakReference;

/**
 * Handles login-screen messages on the main thread: config loaded (0), errors shown as toasts (2
 * and 4), an account entry to fill in (3), and saved credentials to submit (10). The activity is
 * held weakly, so messages that arrive after it has been collected are ignored.
 */
class LoginHandler extends Handler {
    private final WeakReference activityRef;

    LoginHandler(LoginActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message message) {

        LoginActivity activity = (LoginActivity) activityRef.get();

        if (activity != null) {

            super.handleMessage(message);

            try {
                // The progress bar is hidden for every message, including unknown codes, before
                // the switch runs.
                activity.progressBar.setVisibility(View.GONE);

                switch (message.what) {
                    case 0:

                        activity.loginInfo = (AppConfig) message.obj;
                        activity.checkAccountChoice();

                        break;

                    case 2:
                        Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;

                    case 3:
                        // This receives the entry posted by AccountSelectListener after the server
                        // address has been switched.
                        activity.fillLoginInfo((AppConfigEntry) message.obj);
                        break;
                    case 4:
                        Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case 10:

                        // Case 10 reads "usr" and "pass" from the message bundle, fills the
                        // fields, and clicks the login button in code, so its click listener runs
                        // as if the user had tapped it.
                        activity.accountInput.setText(message.getData().getString("usr"));
                        activity.passwordInput.setText(message.getData().getString("pass"));
                        activity.customLoginButton.performClick();

                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                // Any failure in a case, such as a wrong obj type, is logged and the message is
                // dropped.
                Log.e("LoginActivity", e.toString());
            }
        }
    }
}
