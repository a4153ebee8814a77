/*
 * Holds the app's single static Firebase reference and wraps its account flows: password reset,
 * sign-up, email sign-in and OAuth sign-in. Init has to run first, because every other method
 * dereferences base. Sign-in first authenticates with Firebase and then registers the user with a
 * login server through ServerRequest. Only when that server call succeeds is the login state
 * written to SharedPrefs and LoginActivity.SuccessfulSignedIn called. Progress and errors appear
 * as BetterToast snackbars, and outcomes are logged to Answers.
 */
package com.velbedor.zeaton;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.support.design.widget.Snackbar;

import com.velbedor.zeaton.server.OnServerFinishListener;
import com.velbedor.zeaton.server.ServerRequest;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.firebase.client.AuthData;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;

import java.util.Map;

public class FirebaseInstance {

    /**
     * Null until Init runs.
     */
    public static Firebase base;

    public static void Init(Context cxt) {
        Firebase.setAndroidContext(cxt);
        FirebaseInstance.base = new Firebase("https://YOUR_FIREBASE_APP.firebaseio.com/");
    }

    /**
     * Prefers the uid from the live session and falls back to the UID cached by the last
     * successful sign-in. If anything throws, it returns the cached UID with "unknown" as the
     * default.
     */
    public static String getUid(Activity act) {
        try {
            return base.getAuth() != null ? base.getAuth().getUid() : SharedPrefs.getString(act, "UID");
        } catch (Exception e) {
            e.printStackTrace();
            return SharedPrefs.getString(act, "UID", "unknown");
        }
    }

    /**
     * Has no stored fallback. When nobody is signed in, getAuth() is null, and the resulting
     * exception makes it return "unknownUID".
     */
    public static String getUid() {
        try {
            return base.getAuth().getUid();
        } catch (Exception e) {
            e.printStackTrace();
            return "unknownUID";
        }
    }

    /**
     * Has no guard, so it throws when there is no authenticated session.
     */
    public static String getEmail() {
        return (String) base.getAuth().getProviderData().get("email");
    }

    /**
     * Gives the current user's database path; for example, uid "abc" gives "users/abc". The
     * dashboard uses it both to attach and to detach its listener.
     */
    public static String getUserChild() {
        return "users/" + getUid(null);
    }

    public static void RestorePassword(final LoginActivity act, final String email, final Dialog dialog) {
        // The loading snackbar is attached to the dialog's decor view so that it shows above the
        // dialog.
        BetterToast.show(act, dialog.getWindow().getDecorView(), act.getResources().getString(R.string.toast_loading), Snackbar.LENGTH_LONG, true);
        FirebaseInstance.base.resetPassword(email, new Firebase.ResultHandler() {
            public void onSuccess() {
                dialog.dismiss();
                BetterToast.show(act, act.findViewById(android.R.id.content), act.getResources().getString(R.string.toast_restore) + email, Snackbar.LENGTH_LONG, true);
            }

            // On error the dialog stays open, so the user can correct the email and try again.
            public void onError(FirebaseError firebaseError) {
                BetterToast.show(act, dialog.getWindow().getDecorView(), act.getResources().getString(R.string.toast_restore_error) + email, Snackbar.LENGTH_LONG, false);
            }
        });
    }

    public static void SignUp(final LoginActivity act, final String email, final String password, final String name, final Dialog dialog) {
        // The name is saved before the account exists, because it is sent only later, in SignIn's
        // server call, which reads LOGIN_NAME.
        SharedPrefs.setString(act, "LOGIN_NAME", name);

        // The indefinite snackbar stays until the result snackbar replaces it.
        BetterToast.show(act, dialog.getWindow().getDecorView(), act.getResources().getString(R.string.text_view_sign_up) + "...", Snackbar.LENGTH_INDEFINITE, true);
        FirebaseInstance.base.createUser(email, password, new Firebase.ValueResultHandler<Map<String, Object>>() {
            public void onSuccess(Map<String, Object> map) {
                Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Email/Password").putSuccess(true));
                dialog.dismiss();
                BetterToast.show(act, act.findViewById(android.R.id.content), act.getResources().getString(R.string.toast_sign_up), Snackbar.LENGTH_LONG, true);
            }

            public void onError(FirebaseError firebaseError) {
                Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Email/Password").putSuccess(false));
                BetterToast.show(act, dialog.getWindow().getDecorView(), act.getResources().getString(R.string.toast_sign_up_error) + " " + firebaseError.getMessage(), Snackbar.LENGTH_LONG, false);
            }
        });
    }

    public static void SignIn(final LoginActivity act, final String email, final String password) {
        BetterToast.show(act, act.findViewById(android.R.id.content), act.getResources().getString(R.string.toast_login_email) + " " + email + "...", Snackbar.LENGTH_INDEFINITE, true);
        FirebaseInstance.base.authWithPassword(email, password, new Firebase.AuthResultHandler() {
            public void onAuthenticated(final AuthData authData) {
                // The name, email and referral code are URL-encoded, and the uid is inserted as it
                // is. The referral code comes from the stored install referrer.
                new ServerRequest().callURL(act, "https://login-server.example/Login.php?uid=" + authData.getUid() + "&ad=null&name=" + Uri.encode(SharedPrefs.getString(act, "LOGIN_NAME")) + "&email=" + Uri.encode((String) authData.getProviderData().get("email")) + "&referral_code=" + Uri.encode(UserData.getInstallReferrer(act)), new OnServerFinishListener() {
                    @Override
                    public void onSuccess(String result) {
                        // The referrer is overwritten with the string "null" after a successful
                        // registration, so later logins send "null" in its place.
                        UserData.setInstallReferrer(act, "null");
                        UserData.setUserEmail(act, email);

                        Answers.getInstance().logLogin(new LoginEvent().putMethod("Email/Password").putSuccess(true));
                        SharedPrefs.setBoolean(act, "TEMP_PASSWORD", (Boolean) authData.getProviderData().get("isTemporaryPassword"));
                        SharedPrefs.setBoolean(act, "IS_SINGED_IN", true);
                        SharedPrefs.setString(act, "LOGIN_EMAIL", email);
                        SharedPrefs.setString(act, "LOGIN_PASSWORD", password);
                        // This UID is the cached value that getUid(Activity) falls back to when
                        // there is no live session.
                        SharedPrefs.setString(act, "UID", authData.getUid());
                        SharedPrefs.setString(act, "LAST_LOGIN_METHOD", "EMAIL_PASSWORD");
                        // Called only after all login state has been written, so the activity can
                        // read it.
                        act.SuccessfulSignedIn();
                    }

                    @Override
                    public void onError(String result) {
                        Answers.getInstance().logLogin(new LoginEvent().putMethod("Email/Password").putSuccess(false));
                        BetterToast.show(act, act.findViewById(android.R.id.content), act.getResources().getString(R.string.toast_login_error_email) + email, Snackbar.LENGTH_LONG, false);
                    }
                });
            }

            public void onAuthenticationError(FirebaseError firebaseError) {
                Answers.getInstance().logLogin(new LoginEvent().putMethod("Email/Password").putSuccess(false));
                // Unlike the server-error message, this one does not include the email.
                BetterToast.show(act, act.findViewById(android.R.id.content), act.getResources().getString(R.string.toast_login_error_email), Snackbar.LENGTH_LONG, false);
            }
        });
    }

    /**
     * The method name is lower-cased as the provider id and upper-cased for LAST_LOGIN_METHOD. For
     * example, "Google" becomes "google" for Firebase and is stored as "GOOGLE". The name sent to
     * the server is the provider's displayName, not LOGIN_NAME.
     */
    public static void ExternalSignIn(final LoginActivity act, final String method, String token) {
        BetterToast.show(act, act.findViewById(android.R.id.content), act.getResources().getString(R.string.toast_login_external) + " " + method + "...", Snackbar.LENGTH_INDEFINITE, true);
        FirebaseInstance.base.authWithOAuthToken(method.toLowerCase(), token, new Firebase.AuthResultHandler() {
            public void onAuthenticated(final AuthData authData) {
                String name = Uri.encode((String) authData.getProviderData().get("displayName"));
                new ServerRequest().callURL(act, "https://login-server.example/Login.php?uid=" + authData.getUid() + "&ad=null&name=" + name + "&email=" + Uri.encode((String) authData.getProviderData().get("email")) + "&referral_code=" + Uri.encode(UserData.getInstallReferrer(act)), new OnServerFinishListener() {
                    @Override
                    public void onSuccess(String result) {
                        UserData.setInstallReferrer(act, "null");
                        // The stored email comes from the provider data, because no email is typed
                        // in for this flow.
                        UserData.setUserEmail(act, (String)authData.getProviderData().get("email"));

                        Answers.getInstance().logLogin(new LoginEvent().putMethod(method).putSuccess(true));
                        SharedPrefs.setBoolean(act, "IS_SINGED_IN", true);
                        SharedPrefs.setString(act, "LAST_LOGIN_METHOD", method.toUpperCase());
                        SharedPrefs.setString(act, "UID", authData.getUid());
                        act.SuccessfulSignedIn();
                    }

                    @Override
                    public void onError(String result) {
                        Answers.getInstance().logLogin(new LoginEvent().putMethod(method).putSuccess(false));
                        BetterToast.show(act, act.findViewById(android.R.id.content), act.getResources().getString(R.string.toast_login_error_external) + " " + method, Snackbar.LENGTH_LONG, false);
                    }
                });
            }

            public void onAuthenticationError(FirebaseError firebaseError) {
                Answers.getInstance().logLogin(new LoginEvent().putMethod(method).putSuccess(false));
                BetterToast.show(act, act.findViewById(android.R.id.content), act.getResources().getString(R.string.toast_login_error_external) + " " + method + ": " + firebaseError.getMessage(), Snackbar.LENGTH_LONG, false);
            }
        });
    }
}
