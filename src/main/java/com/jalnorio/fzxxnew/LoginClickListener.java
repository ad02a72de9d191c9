/*
 * Starts a login from the account and password fields. The trimmed password is hashed with md5Hex,
 * and the login manager is created once and reused for later attempts. LoginHandler takes the
 * results.
 */
package com.jalnorio.fzxxnew;

import android.view.View;
import android.widget.Toast;

import com.jalnorio.fzxxnew.course.LoginManager;

class LoginClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String usr = this.activity.accountInput.getText().toString().trim();

        String pass = this.activity.md5Hex(this.activity.passwordInput.getText().toString().trim());

        // This check runs on the hashed value, not on the raw password text.
        if (usr.isEmpty() || pass.isEmpty()) {
            Toast.makeText(this.activity, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
        } else {
            // The progress bar stays visible until LoginHandler hides it, which it does for every
            // message.
            this.activity.progressBar.setVisibility(View.VISIBLE);

            if (this.activity.dataHelper == null) {
                this.activity.dataHelper = new LoginManager(this.activity, this.activity.handler);
            }

            this.activity.dataHelper.startLogin(usr, pass);
        }
    }
}
