// Stand-in for Fabric Answers (not served): logs each event and keeps it in events.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
    public final List<String> events = new ArrayList<>();

    /** The instance that Fabric.with registered; null before that, as with the real kit. */
    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    private void log(AnswersEvent<?> event) {
        Log.i("Answers", event.toString());
        events.add(event.toString());
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }

    public void logSignUp(SignUpEvent event) {
        log(event);
    }

    public void logLogin(LoginEvent event) {
        log(event);
    }

    public void logShare(ShareEvent event) {
        log(event);
    }
}
