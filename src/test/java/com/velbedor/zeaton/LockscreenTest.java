/*
 * Tests the lock screen under Robolectric: a screen-off broadcast must make LockscreenService
 * start LockscreenActivity in a new task. The activity must then show a chosen background image, a
 * notification fed to NotificationService and an ad from AppnextAPI.ads. The second test prepares
 * all these inputs before building the activity, then checks unlock counting.
 */
package com.velbedor.zeaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

public class LockscreenTest extends ZeatonTest {

    @Test
    public void screenOffShowsTheLockScreen() {
        Robolectric.buildService(LockscreenService.class).create();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Robolectric queues the broadcast on the main looper, so the looper is idled before the
        // started activity is read.
        idle();

        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockscreenActivity.class.getName(), shown.getComponent().getClassName());
        // Only this bit is tested, so other flags may be set too; a start from a service context
        // needs it.
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void lockScreenShowsTheOwnBackgroundNotificationsAndAdsAndCountsUnlocks() throws Exception {
        File beach = new File(RuntimeEnvironment.getApplication().getFilesDir(), "beach.png");
        // A blank 40 by 60 PNG, whose size the asserts below use to recognise it.
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", beach);
        SharedPrefs.setString(RuntimeEnvironment.getApplication(), "CUSTOMIZE_BACKGROUND", Uri.fromFile(beach).toString());
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle("Anna").setContentText("See you at eight").build();
        StatusBarNotification posted = new StatusBarNotification("com.example.chat", "com.example.chat", 7, null,
                Process.myUid(), 0, notification, Process.myUserHandle(), null, System.currentTimeMillis());
        listener.onNotificationPosted(posted);
        AppnextAd ad = new AppnextAd("Trending Game", "http://offers-cdn.example/images/game.png", "4.5");
        // AppnextAPI.ads is a static list, so the ad stays there for later tests in the same JVM.
        AppnextAPI.ads.add(ad);

        LockscreenActivity lock = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
        idle();

        Drawable background = ((ImageView) lock.findViewById(R.id.ivLockBackground)).getDrawable();
        assertEquals(40, background.getIntrinsicWidth());
        assertEquals(60, background.getIntrinsicHeight());
        ListView list = (ListView) lock.findViewById(R.id.lvLockNotifications);
        String item = texts(list.getAdapter().getView(0, null, list));
        assertTrue(item.contains("Anna") && item.contains("See you at eight"));
        GridView trending = (GridView) lock.findViewById(R.id.gvLockTrending);
        trending.getAdapter().getView(0, null, trending).performClick();
        assertTrue(AppnextAPI.clicked.contains(ad));

        listener.onNotificationRemoved(posted);
        // Removing the same StatusBarNotification must empty the open activity's list without
        // rebuilding it.
        assertEquals(0, list.getAdapter().getCount());

        lock.findViewById(R.id.bLockUnlock).performClick();
        // A second LockscreenActivity unlocks too, so the count is 2. The key uses the w_EE
        // pattern, week of year and short weekday, so week 23 on a Monday gives UNLOCK_23_Mon in
        // an English locale.
        Robolectric.buildActivity(LockscreenActivity.class).setup().get().findViewById(R.id.bLockUnlock).performClick();
        assertTrue(lock.isFinishing());
        assertEquals(2, SharedPrefs.getInt(lock, "UNLOCK_" + new SimpleDateFormat("w_EE").format(new Date())));
    }
}
