/*
 * Hosts the app's main screen: four menu buttons switch between three fragments and a redeem grid,
 * and two server loads run at start. onCreate builds the fragments and the grid, shows the
 * dashboard, then requests the app settings and the device's location; their callbacks fill
 * AppSettings, UserData and RedeemMethodManager.redeemMethods, refresh the grid and may show an
 * update dialog. The static act field lets those callbacks, and other classes, reach the current
 * instance. Public methods open an offer wall or an image picker, and a picked image is stored as
 * the custom background.
 */
package com.velbedor.zeaton;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velbedor.zeaton.advertising.OnPretioFinishListener;
import com.velbedor.zeaton.advertising.Pretio;
import com.velbedor.zeaton.server.OnServerFinishListener;
import com.velbedor.zeaton.server.ServerRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Reassigned in each onCreate, so it always points at the most recently created instance; the
     * server callbacks write their settings through it.
     */
    public static MainActivity act;
    public DashboardFragment dashboardFragment;
    public OfferFragment offerFragment;
    public SettingsFragment settingsFragment;
    public TextView tvMenuZeatons;
    private RedeemGridAdapter redeemGridAdapter;
    private GridView gvRedeem;
    private Fragment shownFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before anything else so that code reached from the rest of onCreate can already
        // use act.
        act = this;
        setContentView(R.layout.main);

        tvMenuZeatons = (TextView) findViewById(R.id.tvMenuZeatons);
        dashboardFragment = new DashboardFragment();
        offerFragment = new OfferFragment();
        settingsFragment = new SettingsFragment();

        // Kept in a field so the settings callback can call notifyDataSetChanged on it after it
        // refills the redeem methods.
        redeemGridAdapter = new RedeemGridAdapter();
        gvRedeem = (GridView) findViewById(R.id.gvRedeem);
        gvRedeem.setAdapter(redeemGridAdapter);

        findViewById(R.id.bMenuDashboard).setOnClickListener(this);
        findViewById(R.id.bMenuOffers).setOnClickListener(this);
        findViewById(R.id.bMenuRedeem).setOnClickListener(this);
        findViewById(R.id.bMenuSettings).setOnClickListener(this);
        // The dashboard keeps the balance up to date, so it is shown from the start.
        showFragment(dashboardFragment);

        // The two requests are independent and either may answer first; failures are only logged,
        // leaving earlier stored values in place.
        loadSettings();
        loadLocation();

        BetterToast.showNotificationDialog(this);
        startService(new Intent(this, LockscreenService.class));
    }

    private void loadSettings() {
        new ServerRequest().callURL(this, "http://api.example/Settings.php?uid=" + FirebaseInstance.getUid(this), new OnServerFinishListener() {
            @Override
            public void onSuccess(String result) {
                // Any missing key or wrong type throws and skips the rest of the block, so values
                // stored before the failing key stay saved while later ones, the redeem list and
                // the version check do not run.
                try {
                    JSONObject json = new JSONObject(result);
                    AppSettings.setMinVersion(act, json.getInt("min_version"));
                    AppSettings.setLastVersion(act, json.getInt("last_version"));
                    AppSettings.setPointsPerDollar(act, json.getInt("points_per_dollar_minimob"), "MiniMob");
                    AppSettings.setPointsPerDollar(act, json.getInt("points_per_dollar_videoad"), "VideoAd");
                    AppSettings.setReferralReward(act, json.getInt("referral_reward"));
                    AppSettings.setFixZeatons(act, json.getInt("fix_zeatons"));
                    UserData.setUserReferralCode(act, json.getString("referral_code"));
                    UserData.setUserReferralSignUps(act, json.getInt("referral_sign_ups"));

                    JSONArray methods = json.getJSONArray("redeem_methods");
                    // Cleared before the refill so a repeated load replaces the list rather than
                    // appending; if one entry fails partway, the list holds only the entries
                    // before it.
                    RedeemMethodManager.redeemMethods.clear();
                    for (int i = 0; i < methods.length(); i++) {
                        JSONObject method = methods.getJSONObject(i);
                        RedeemMethodManager.redeemMethods.add(new RedeemMethod(method.getString("name"), method.getString("desc"), method.getInt("cash"), method.getString("icon")));
                    }
                    redeemGridAdapter.notifyDataSetChanged();

                    // Below the min version the update is necessary, below the last one optional.
                    int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    // The check uses the values just stored through AppSettings. Example:
                    // versionCode 5 with min_version 6 gives the forced dialog; with min_version 4
                    // and last_version 7 the optional one; at version 7 or above neither is shown.
                    if (versionCode < AppSettings.getMinVersion(act)) {
                        BetterToast.showUpdateDialog(act, true);
                    } else if (versionCode < AppSettings.getLastVersion(act)) {
                        BetterToast.showUpdateDialog(act, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("MainActivity", "Settings: " + error);
            }
        });
    }

    private void loadLocation() {
        new ServerRequest().callURL(this, "http://ip-api.example/json", new OnServerFinishListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Each field is stored as a string; getString also returns numbers such as lat
                    // and lon in their text form. A failing key leaves the later fields unset.
                    UserData.setUserIP(act, json.getString("query"));
                    UserData.setUserCountry(act, json.getString("countryCode"));
                    UserData.setUserLat(act, json.getString("lat"));
                    UserData.setUserLon(act, json.getString("lon"));
                    UserData.setUserZip(act, json.getString("zip"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("MainActivity", "IP lookup: " + error);
            }
        });
    }

    /**
     * The current fragment is hidden rather than removed, so each fragment is added to
     * flMainContent only once and keeps its state between switches.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (shownFragment != null)
            transaction.hide(shownFragment);
        if (fragment.isAdded())
            transaction.show(fragment);
        else
            transaction.add(R.id.flMainContent, fragment);
        // commitNow applies the change at once, so shownFragment matches what is on screen when
        // this method returns.
        transaction.commitNow();
        shownFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The redeem button shows the grid and hides the fragment container; each other button
        // does the reverse. No fragment case exists for redeem, so shownFragment is left as it was
        // while the grid is up.
        boolean redeem = view.getId() == R.id.bMenuRedeem;
        gvRedeem.setVisibility(redeem ? View.VISIBLE : View.GONE);
        findViewById(R.id.flMainContent).setVisibility(redeem ? View.GONE : View.VISIBLE);
        switch (view.getId()) {
            case R.id.bMenuDashboard:
                showFragment(dashboardFragment);
                break;
            case R.id.bMenuOffers:
                showFragment(offerFragment);
                break;
            case R.id.bMenuSettings:
                showFragment(settingsFragment);
                break;
        }
    }

    /**
     * clickUrl must not be null, since equals is called on it. Only "MINIMOB_OFFER" opens the
     * dialog listing offerFragment's minimob offers; any other value is not used further and
     * instead asks Pretio for a URL with the advertising id.
     */
    public void showOfferWall(String clickUrl) {
        if (clickUrl.equals("MINIMOB_OFFER")) {
            Dialog dialog = new Dialog(this, R.style.DialogTheme);
            dialog.setContentView(R.layout.offer);
            ((ListView) dialog.findViewById(R.id.lvOffer)).setAdapter(new OfferListAdapter(offerFragment.offerProvider.minimobOffers));
            dialog.show();
        } else {
            new Pretio().getOffer(this, UserData.getUserAdvertsingId(this), new OnPretioFinishListener() {
                @Override
                public void onSuccess(String url) {
                    // The URL from Pretio opens in whatever activity handles ACTION_VIEW for it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }

                @Override
                public void onError() {
                    BetterToast.show(act, findViewById(android.R.id.content), "This offer wall is not available right now.", Snackbar.LENGTH_LONG, false);
                }
            });
        }
    }

    public void OpenImage() {
        // Request code 1 ties the picker's answer to the check in onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted pick that carries a URI is stored; a cancelled pick, missing data or
        // another request code changes nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            SharedPrefs.setString(this, "CUSTOMIZE_BACKGROUND", data.getData().toString());
            // After the URI string is saved, the settings fragment's customize dialog is hidden.
            settingsFragment.dCustomize.hide();
        }
    }
}
