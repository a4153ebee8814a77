/*
 * Shows a first-run introduction slideshow and then hands off to LoginActivity. Setup starts
 * Fabric (Answers and Crashlytics) and OneSignal, then reads the "INTRO" preference. If it is
 * unset, the four ad-category preferences are turned on and five slides are shown. Skip and Done
 * each log an Answers event before going to the login screen, and leaving sets "INTRO" so later
 * launches go straight there.
 */
package com.velbedor.zeaton;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

public class IntroductionActivity extends AppIntro {
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Asks for a 32-bit RGBA surface, which can only be set once the window exists.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void init(Bundle savedInstanceState) {

        // Fabric must be started here, before the Answers.getInstance() calls in onSkipPressed and
        // onDonePressed.
        Fabric.with(this, new Answers(), new Crashlytics());

        OneSignal.startInit(this).init();

        // Stops OneSignal from showing its in-app alert and from posting notifications while the
        // app is in the foreground.
        OneSignal.enableInAppAlertNotification(false);

        OneSignal.enableNotificationsWhenActive(false);

        // "INTRO" is set to true only in StartMainApp, so it is true once the user has skipped or
        // finished the slides at least once.
        if(SharedPrefs.getBoolean(IntroductionActivity.this, "INTRO"))
        {
            StartMainApp();
        }
        else
        {
            // First-run defaults: all four ad categories start enabled.
            SharedPrefs.setBoolean(IntroductionActivity.this, "ADGAMES", true);
            SharedPrefs.setBoolean(IntroductionActivity.this, "ADSERVICES", true);
            SharedPrefs.setBoolean(IntroductionActivity.this, "ADSOCIALMEDIA", true);
            SharedPrefs.setBoolean(IntroductionActivity.this, "ADLIFESTYLE", true);

        }


        addSlide(AppIntroFragment.newInstance("Zeaton", "Welcome to Zeaton ! Use your smartphone on a new level!", R.drawable.icon, Color.parseColor("#636363")));

        addSlide(AppIntroFragment.newInstance("Lock Screen", "Zeaton gives you the opportunity to earn money by discovering new apps on your lock screen !", R.drawable.lockscreen, Color.parseColor("#636363")));

        addSlide(AppIntroFragment.newInstance("Notifications", "To see your notifications on your new lock screen, please allow Zeaton to get your notifications.", R.drawable.lockscreen_notification, Color.parseColor("#636363")));

        addSlide(AppIntroFragment.newInstance("Earn Money", "Each unlock gives you Zeatons which can be exchanged for real money.", R.drawable.profile, Color.parseColor("#636363")));

        addSlide(AppIntroFragment.newInstance("Extra Money", "Install the offered apps to get much more Zeatons at once !", R.drawable.lockscreen, Color.parseColor("#636363")));

        showSkipButton(true);

        setProgressButtonEnabled(true);

    }

    @Override
    public void onSkipPressed() {

        Answers.getInstance().logCustom(new CustomEvent("Introduction")
                .putCustomAttribute("Done", "Skip"));
        StartMainApp();
    }

    @Override
    public void onDonePressed() {

        Answers.getInstance().logCustom(new CustomEvent("Introduction")
                .putCustomAttribute("Done", "Done"));
        StartMainApp();
    }

    @Override
    public void onNextPressed() {

    }

    @Override
    public void onSlideChanged() {

    }

    private void StartMainApp() {
        // The flag is saved before leaving, so the next launch bypasses the slides.
        SharedPrefs.setBoolean(IntroductionActivity.this, "INTRO", true);
        Intent mIntent = new Intent(IntroductionActivity.this, LoginActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
        // Finishing takes the introduction off the back stack, so Back from login does not return
        // to it.
        finish();
    }


}
