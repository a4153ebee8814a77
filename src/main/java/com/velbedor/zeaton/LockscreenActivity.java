/*
 * Lock screen activity shown over the keyguard. It sets an optional user-chosen background image,
 * lists notifications from a static list shared with the notification service, fills a grid with
 * ads loaded asynchronously, and counts unlocks per week and weekday in shared preferences when
 * the unlock button closes it.
 */
package com.velbedor.zeaton;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LockscreenActivity extends AppCompatActivity {

    /**
     * Filled by NotificationService. imageUrl stays null for system notifications, so the adapter
     * shows the icon of the app in pack.
     */
    public static class NotificationItem {
        public String key, title, text, time, imageUrl, pack;
        /**
         * Left at 0 unless the filler sets it.
         */
        public int type = 0;

        public NotificationItem(String key, String title, String text, String time, String pack) {
            this.key = key;
            this.title = title;
            this.text = text;
            this.time = time;
            this.pack = pack;
        }
    }

    /**
     * Static and public, so the service can add items without a reference to a running activity;
     * the list outlives any one activity instance.
     */
    public static List<NotificationItem> notifications = new ArrayList<>();
    private NotificationListAdapter notificationListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SHOW_WHEN_LOCKED lets this window appear on top of the keyguard instead of behind
        // it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.lock_screen);

        // Without an own image the layout's plain background shows.
        String background = SharedPrefs.getString(this, "CUSTOMIZE_BACKGROUND");
        if (background != null)
            ((ImageView) findViewById(R.id.ivLockBackground)).setImageURI(Uri.parse(background));

        notificationListAdapter = new NotificationListAdapter(this);
        ((ListView) findViewById(R.id.lvLockNotifications)).setAdapter(notificationListAdapter);

        final GridView gvTrending = (GridView) findViewById(R.id.gvLockTrending);
        // The placement id comes from a string resource; the grid stays without an adapter until
        // the ads arrive.
        final AppnextAPI api = new AppnextAPI(this, getString(R.string.appnext_placement_id));
        api.setAdListener(new AppnextAPI.AppnextAdListener() {
            @Override
            public void onAdsLoaded(ArrayList<AppnextAd> ads) {
                // The callback creates the adapter only once the ads exist, handing it the API
                // object together with the loaded ads.
                gvTrending.setAdapter(new TrendingGridAdapter(LockscreenActivity.this, api, ads));
            }

            @Override
            public void onError(String error) {
                Log.e("Appnext", error);
            }
        });
        api.loadAds();

        findViewById(R.id.bLockUnlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same key the dashboard reads for today's unlocks.
                String key = "UNLOCK_" + new SimpleDateFormat("w_EE").format(Calendar.getInstance().getTime());
                // The format "w_EE" gives the week of the year and the short weekday name, for
                // example "UNLOCK_23_Mon" in an English locale, so each weekday of each week has
                // its own counter, which is raised by one.
                SharedPrefs.setInt(LockscreenActivity.this, key, SharedPrefs.getInt(LockscreenActivity.this, key) + 1);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on each resume shows notifications added to the static list while the screen
        // was in the background.
        notificationListAdapter.notifyDataSetChanged();
    }
}
