/*
 * Signs the user in or up through FirebaseInstance and opens MainActivity once sign-in succeeds.
 * The screen's three buttons hand the typed values to FirebaseInstance's SignIn, SignUp and
 * RestorePassword, and the two dialogs pass themselves along with their values. At start it also
 * repeats a sign-in from values kept in SharedPrefs when an email-password session is recorded
 * there. SuccessfulSignedIn is public so code outside this class can move on to the main screen.
 */
package com.velbedor.zeaton;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

public class LoginActivity extends AppCompatActivity {

    private EditText etEmail, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FirebaseInstance is set up before any button, or the stored sign-in at the end of
        // onCreate, can call into it.
        FirebaseInstance.Init(this);
        setContentView(R.layout.login);

        etEmail = (EditText) findViewById(R.id.etLoginEmail);
        etPassword = (EditText) findViewById(R.id.etLoginPassword);

        findViewById(R.id.bLoginSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseInstance.SignIn(LoginActivity.this, etEmail.getText().toString(), etPassword.getText().toString());
            }
        });

        findViewById(R.id.bLoginSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(LoginActivity.this, R.style.DialogTheme);
                dialog.setContentView(R.layout.sign_up);
                dialog.findViewById(R.id.bSignUpOk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The three values are read from the dialog's fields in email, password,
                        // name order, and the dialog itself is handed on with them.
                        FirebaseInstance.SignUp(LoginActivity.this, getText(dialog, R.id.etSignUpEmail), getText(dialog, R.id.etSignUpPassword), getText(dialog, R.id.etSignUpName), dialog);
                    }
                });
                dialog.show();
            }
        });

        findViewById(R.id.bLoginForgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(LoginActivity.this, R.style.DialogTheme);
                dialog.setContentView(R.layout.restore);
                dialog.findViewById(R.id.bRestoreOk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FirebaseInstance.RestorePassword(LoginActivity.this, getText(dialog, R.id.etRestoreEmail), dialog);
                    }
                });
                dialog.show();
            }
        });

        // Signs in again with the stored details, so the user does not type them at every start.
        if (SharedPrefs.getBoolean(this, "IS_SINGED_IN") && "EMAIL_PASSWORD".equals(SharedPrefs.getString(this, "LAST_LOGIN_METHOD"))) {
            // Both stored keys must match; a signed-in flag with any other LAST_LOGIN_METHOD
            // leaves the user on the form to type the details.
            FirebaseInstance.SignIn(this, SharedPrefs.getString(this, "LOGIN_EMAIL"), SharedPrefs.getString(this, "LOGIN_PASSWORD"));
        }
    }

    /**
     * The id must name an EditText inside the given dialog's layout, otherwise the lookup or the
     * cast fails.
     */
    private static String getText(Dialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Finishing after starting MainActivity removes the login form from the back stack, so Back
     * from the main screen does not return to it.
     */
    public void SuccessfulSignedIn() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
