/*
 * Tests MainActivity for a user just signed up and in by ZeatonTest.mainScreen. It covers the
 * settings, location and redeem options loaded at start, the balance read from the user's zeatons
 * child in Firebase, redeeming, the settings screen and BetterToast dialogs. A test changes the
 * balance by writing that child through FirebaseInstance.base and idling, after which the menu and
 * a receive dialog must follow. mainController holds the activity that mainScreen built, so a test
 * can destroy it before building another.
 */
package com.velbedor.zeaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.crashlytics.android.answers.Answers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

public class MainTest extends ZeatonTest {

    @Test
    public void startLoadsSettingsLocationAndStartsTheLockScreen() throws Exception {
        // Below the server's min version the update is necessary.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.velbedor.zeaton").versionCode = 0;
        MainActivity act = mainScreen();

        // Both values come from the settings answer loaded at start: 250 points per dollar for
        // that offer network and a 500 referral reward.
        assertEquals(250, AppSettings.getPointsPerDollar(act, "MiniMob"));
        assertEquals(500, AppSettings.getReferralReward(act));
        assertEquals("US", UserData.getUserCountry(act));
        assertEquals("94043", UserData.getUserZip(act));
        assertEquals(2, ((GridView) act.findViewById(R.id.gvRedeem)).getAdapter().getCount());
        String dialogs = "";
        // All shown dialogs are searched, since only one of the two can be the latest.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            dialogs += texts(dialog.getWindow().getDecorView());
        assertTrue(dialogs.contains("Notification Access") && dialogs.contains("New Update Available"));
        // A necessary update hides the cancel button, so the latest dialog is the update one;
        // betterToastDialogsAndOfferHide shows the button visible for an optional update.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.bInfoCancle).getVisibility());
        assertEquals(LockscreenService.class.getName(), shadowOf(act).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void dashboardShowsCreditedZeatonsTodaysUnlocksAndTheWeek() throws Exception {
        MainActivity act = mainScreen();
        int week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        // Two unlocks are stored under today's key, built like the one LockscreenActivity counts:
        // UNLOCK_ plus week of year and weekday.
        SharedPrefs.setInt(act, "UNLOCK_" + new java.text.SimpleDateFormat("w_EE").format(Calendar.getInstance().getTime()), 2);

        assertEquals("0", act.tvMenuZeatons.getText().toString());
        assertFalse(texts(act.getWindow().getDecorView()).contains("problems fetching"));

        // Writing 1500 to the user's zeatons child must update the menu and open a receive dialog
        // once the looper is idled.
        FirebaseInstance.base.child(FirebaseInstance.getUserChild() + "/zeatons").setValue(1500);
        idle();

        // The menu groups digits, so 1500 shows as 1,500, and the dialog shows the rise from 0 as
        // +1,500.
        assertEquals("1,500", act.tvMenuZeatons.getText().toString());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("+1,500"));
        String dashboard = texts(act.dashboardFragment.getView());
        assertTrue(dashboard.contains("+2 unlocks today"));
        assertTrue(dashboard.contains(week + ". calendar week"));
        act.findViewById(R.id.bDashboardPrevious).performClick();
        assertEquals(week - 1, act.dashboardFragment.currentWeek);
    }

    @Test
    public void redeemNeedsEnoughZeatonsThenSendsTheRequest() throws Exception {
        final MainActivity act = mainScreen();
        final GridView grid = (GridView) act.findViewById(R.id.gvRedeem);
        grid.getAdapter().getView(0, null, grid).performClick();
        idle();
        assertTrue(texts(act.getWindow().getDecorView()).contains("You haven't enough Zeatons !"));

        // With 50000 zeatons the same tap opens the payout dialog instead of the refusal.
        FirebaseInstance.base.child(FirebaseInstance.getUserChild() + "/zeatons").setValue(50000);
        idle();
        grid.getAdapter().getView(0, null, grid).performClick();
        Dialog payout = ShadowDialog.getLatestDialog();
        type(payout.getWindow().getDecorView(), R.id.etPayoutEmail, "me@example.com");
        payout.findViewById(R.id.bPayoutOk).performClick();

        waitFor(() -> texts(act.getWindow().getDecorView()).contains("Successfully send a payout request"));
        assertTrue(ShadowLog.getLogsForTag("ServerRequest").stream().anyMatch(log -> log.msg.startsWith("https://api.example/RequestRedeem.php")));
    }

    private static long receiveDialogs() {
        // Counts every dialog shown so far whose text has the receive phrase, closed ones
        // included.
        return ShadowDialog.getShownDialogs().stream().filter(d -> texts(d.getWindow().getDecorView()).contains("You receives")).count();
    }

    @Test
    public void anotherStartShowsTheBalanceWithoutAReceiveDialogAndOnlyItsDashboardAnswers() throws Exception {
        mainScreen();
        FirebaseInstance.base.child(FirebaseInstance.getUserChild() + "/zeatons").setValue(1500);
        idle();
        // Tearing down the first activity leaves only the new one listening to the balance.
        mainController.pause().stop().destroy();
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals("1,500", act.tvMenuZeatons.getText().toString());
        // The restart finds 1500 already credited, so no new receive dialog opens; the one counted
        // is from before the restart.
        assertEquals(1, receiveDialogs());

        FirebaseInstance.base.child(FirebaseInstance.getUserChild() + "/zeatons").setValue(2000);
        idle();
        assertEquals(2, receiveDialogs());
        // The rise from 1500 to 2000 shows as +500, the difference rather than the new total.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("+500"));
        assertFalse(texts(act.getWindow().getDecorView()).contains("problems fetching"));
    }

    @Test
    public void settingsShareTheReferralLinkAndChooseABackground() throws Exception {
        MainActivity act = mainScreen();
        act.findViewById(R.id.bMenuSettings).performClick();
        View link = act.findViewById(R.id.tvSettingsReferralLink);
        assertTrue(texts(link).contains("ref.php?r=" + UserData.getUserReferralCode(act)));
        link.performClick();
        // Tapping the link starts a share intent whose text ends with the same code.
        assertTrue(shadowOf(act).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith(UserData.getUserReferralCode(act)));

        act.findViewById(R.id.bSettingsBackground).performClick();
        act.settingsFragment.dCustomize.findViewById(R.id.bCustomizeBackgroundOwn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The recorded request is answered by hand with its own code and names and two granted
        // results.
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(act).getNextStartedActivityForResult().intent;
        // The picker result carries a content URI, which must be stored unchanged as the
        // background string.
        shadowOf(act).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("content://media/external/images/media/7", SharedPrefs.getString(act, "CUSTOMIZE_BACKGROUND"));

        act.settingsFragment.dCustomize.findViewById(R.id.bCustomizeBackgroundDefault).performClick();
        // The default button removes the preference, so reading it gives null.
        assertNull(SharedPrefs.getString(act, "CUSTOMIZE_BACKGROUND"));
    }

    @Test
    public void betterToastDialogsAndOfferHide() throws Exception {
        MainActivity act = mainScreen();

        BetterToast.showUpdateDialog(act, false);
        // With false, the update dialog keeps its cancel button, unlike the necessary update at
        // start.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.bInfoCancle).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.bInfoCancle).performClick();
        assertTrue(Answers.getInstance().events.contains("New Update Dialog{Response=Later}"));

        BetterToast.showNotificationDialog(act);
        Dialog notification = ShadowDialog.getLatestDialog();
        ((CheckBox) notification.findViewById(R.id.cbInfoAsk)).setChecked(true);
        notification.findViewById(R.id.bInfoCancle).performClick();
        BetterToast.showNotificationDialog(act);
        // After cbInfoAsk is ticked and the dialog cancelled, asking again opens no new dialog, so
        // the latest is still the old one.
        assertEquals(notification, ShadowDialog.getLatestDialog());

        BetterToast.showOfferHide(act, "com.example.hidden");
        idle();
        // The idle above lets the snackbar appear; its action is found by the design library's id.
        act.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals("com.example.hidden", SharedPrefs.getString(act, "OFFER_TO_HIDE_PACKAGE_0"));
        assertEquals(1, SharedPrefs.getInt(act, "OFFERS_TO_HIDE_COUNT"));
    }
}
