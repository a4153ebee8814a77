/*
 * Robolectric tests of IntroductionActivity, built on ZeatonTest. The first checks a fresh start:
 * the four ad-category preferences are all true, the welcome text is shown, and skip records an
 * Answers event, opens LoginActivity and finishes. The second shows that after onDonePressed has
 * run once, a new IntroductionActivity goes straight to LoginActivity and finishes.
 */
package com.velbedor.zeaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.crashlytics.android.answers.Answers;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntroductionTest extends ZeatonTest {

    @Test
    public void firstLaunchShowsSlidesAndSkipOpensLogin() {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        assertTrue(SharedPrefs.getBoolean(intro, "ADGAMES") && SharedPrefs.getBoolean(intro, "ADSERVICES")
                && SharedPrefs.getBoolean(intro, "ADSOCIALMEDIA") && SharedPrefs.getBoolean(intro, "ADLIFESTYLE"));
        assertTrue(texts(intro.getWindow().getDecorView()).contains("Welcome to Zeaton"));

        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();

        // The recorded event must name Skip as the way the slides were left.
        assertTrue(Answers.getInstance().events.contains("Introduction{Done=Skip}"));
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void laterLaunchGoesStraightToLogin() {
        // Calling onDonePressed on a first instance is what makes the second one, built
        // afterwards, forward to login at once.
        Robolectric.buildActivity(IntroductionActivity.class).setup().get().onDonePressed();

        IntroductionActivity again = Robolectric.buildActivity(IntroductionActivity.class).setup().get();

        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
