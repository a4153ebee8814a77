package com.velbedor.zeaton;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

import io.fabric.sdk.android.Fabric;

/** Shared setup: the stand-in server is up and Fabric is registered, as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ZeatonTest {

    static ActivityController<MainActivity> mainController;

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void fabric() {
        Fabric.with(RuntimeEnvironment.getApplication(), new Answers(), new Crashlytics());
    }

    /** Runs the main looper half a second on, so that snackbar and dialog animations end. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper until the condition holds: network answers arrive from other threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
            idle();
            if (condition.call())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** Every text shown below root, snackbars included. */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        if (root instanceof TextView)
            out.append(((TextView) root).getText()).append('\n');
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                out.append(texts(((ViewGroup) root).getChildAt(i)));
        return out.toString();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static LoginActivity signUp(String email, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bLoginSignUp).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.etSignUpName, "Tester & Co");
        type(dialog.getWindow().getDecorView(), R.id.etSignUpEmail, email);
        type(dialog.getWindow().getDecorView(), R.id.etSignUpPassword, password);
        dialog.findViewById(R.id.bSignUpOk).performClick();
        idle();
        return login;
    }

    /** Types the details into the login screen and waits for the screen it opens. */
    static Intent signIn(final LoginActivity login, String email, String password) throws Exception {
        type(login.getWindow().getDecorView(), R.id.etLoginEmail, email);
        type(login.getWindow().getDecorView(), R.id.etLoginPassword, password);
        login.findViewById(R.id.bLoginSignIn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** A new user signed up and in, on the main screen with its start-up answers loaded. */
    static MainActivity mainScreen() throws Exception {
        String email = UUID.randomUUID() + "@example.com";
        Intent main = signIn(signUp(email, "secret1"), email, "secret1");
        mainController = Robolectric.buildActivity(MainActivity.class, main).setup();
        final MainActivity act = mainController.get();
        waitFor(() -> UserData.getUserReferralCode(act) != null && UserData.getUserCountry(act) != null);
        return act;
    }
}
