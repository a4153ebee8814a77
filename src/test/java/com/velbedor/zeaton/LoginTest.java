/*
 * Tests LoginActivity's sign-up, sign-in, password restore and external sign-in against the server
 * that StandIn starts, through the signUp, signIn, type, texts and waitFor helpers of ZeatonTest.
 * Answers come from the network, so results are polled with waitFor or looked for after idle. Some
 * checks read server state back, either as the first line of a settings page or as log lines
 * tagged ServerRequest.
 */
package com.velbedor.zeaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.firebase.client.Firebase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.util.Scanner;
import java.util.UUID;

public class LoginTest extends ZeatonTest {

    /**
     * JUnit makes a new instance for each test method, so each test signs up an address that no
     * other test used.
     */
    private final String email = UUID.randomUUID() + "@example.com";

    private static String seedUserSettings() throws Exception {
        // Only the first line is read; comparing it before and after sign-in shows whether that
        // user's record changed.
        return new Scanner(new URL("http://api.example/Settings.php?uid=seed-user").openStream()).nextLine();
    }

    @Test
    public void signUpThenSignInOpensMainScreenAndSendsTheReferrer() throws Exception {
        // The extra is a raw query string; sign-in is expected to send it and then leave the
        // string null in its place.
        new InstallReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("referrer", "referrer=seedref"));
        String before = seedUserSettings();

        LoginActivity login = signUp(email, "secret1");
        assertTrue(texts(login.getWindow().getDecorView()).contains("Successfully signed up"));

        Intent next = signIn(login, email, "secret1");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("null", UserData.getInstallReferrer(login));
        assertFalse(before.equals(seedUserSettings()));
        assertEquals("EMAIL_PASSWORD", SharedPrefs.getString(login, "LAST_LOGIN_METHOD"));
        // The name typed by signUp must appear encoded, with the space as %20 and the ampersand as
        // %26, so the ampersand does not start a new query parameter.
        assertTrue(ShadowLog.getLogsForTag("ServerRequest").stream().anyMatch(log -> log.msg.startsWith("https://login-server.example/Login.php")
                && log.msg.contains("&name=Tester%20%26%20Co&email=" + Uri.encode(email) + "&")));
    }

    @Test
    public void nextStartSignsInWithTheStoredDetails() throws Exception {
        signIn(signUp(email, "secret1"), email, "secret1");

        // A new LoginActivity, with no typing, reaches MainActivity from the details stored by the
        // earlier sign-in.
        final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsTheError() throws Exception {
        LoginActivity login = signUp(email, "secret1");
        for (String password : new String[]{"wrong-one", ""}) {
            type(login.getWindow().getDecorView(), R.id.etLoginEmail, email);
            type(login.getWindow().getDecorView(), R.id.etLoginPassword, password);
            login.findViewById(R.id.bLoginSignIn).performClick();
            idle();
            assertTrue(texts(login.getWindow().getDecorView()).contains("Sign in failed. Please check your email and password."));
        }
        // getNextStartedActivity takes from the queue, so null means neither attempt started an
        // activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signUpErrorShowsTheReason() throws Exception {
        signUp(email, "secret1");
        // The second sign-up with the same address fails, and its error dialog is the latest one
        // shown.
        signUp(email, "secret1");
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Sign up failed. The specified email address is already in use."));
    }

    @Test
    public void restorePasswordAnswersForKnownAndUnknownEmails() throws Exception {
        LoginActivity login = signUp(email, "secret1");
        login.findViewById(R.id.bLoginForgot).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.etRestoreEmail, "nobody@example.com");
        dialog.findViewById(R.id.bRestoreOk).performClick();
        idle();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Could not restore the password of nobody@example.com"));

        type(dialog.getWindow().getDecorView(), R.id.etRestoreEmail, email);
        dialog.findViewById(R.id.bRestoreOk).performClick();
        idle();
        // A known address reports on the login screen, not inside the restore dialog.
        assertTrue(texts(login.getWindow().getDecorView()).contains("A new password was sent to " + email));
    }

    @Test
    public void externalSignInWithAKnownTokenOpensMainScreen() throws Exception {
        Firebase.addOAuthToken("google", "token-1", "Jane Doe", email);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // An unregistered token must fail with the provider name in the message.
        FirebaseInstance.ExternalSignIn(login, "Google", "unknown-token");
        idle();
        assertTrue(texts(login.getWindow().getDecorView()).contains("Sign in failed with Google: "));

        FirebaseInstance.ExternalSignIn(login, "Google", "token-1");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The login method is stored as the provider name in upper case.
        assertEquals("GOOGLE", SharedPrefs.getString(login, "LAST_LOGIN_METHOD"));
        assertEquals(email, UserData.getUserEmail(login));

        // An account without a display name signs in too.
        Firebase.addOAuthToken("google", "token-2", null, "noname@example.com");
        FirebaseInstance.ExternalSignIn(login, "Google", "token-2");
        // The earlier start was taken by getNextStartedActivity, so this waits for a new one.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("noname@example.com", UserData.getUserEmail(login));
    }
}
