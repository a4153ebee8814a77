/*
 * Keeps server-provided app settings as integers in SharedPrefs, through static setter and getter
 * pairs that share one fixed key per setting. Each getter returns whatever SharedPrefs.getInt
 * yields for its key, so a value read before the matching setter ran depends on SharedPrefs' own
 * default.
 */
package com.velbedor.zeaton;

import android.app.Activity;

public class AppSettings {

    // set methods
    public static void setMinVersion(Activity act, int minVersion){
        SharedPrefs.setInt(act, "APP_SETTINGS_MIN_VERSION", minVersion);
    }

    public static void setLastVersion(Activity act, int lastVersion){
        SharedPrefs.setInt(act, "APP_SETTINGS_LAST_VERSION", lastVersion);
    }

    /**
     * The network name is upper-cased into the key, so "foo" and "FOO" address the same entry,
     * "APP_SETTINGS_POINTS_PER_DOLLAR_FOO". A null network throws NullPointerException here and in
     * the getter.
     */
    public static void setPointsPerDollar(Activity act, int pointsPerDollar, String network){
        SharedPrefs.setInt(act, "APP_SETTINGS_POINTS_PER_DOLLAR_" + network.toUpperCase(), pointsPerDollar);
    }

    public static void setReferralReward(Activity act, int referralReward){
        SharedPrefs.setInt(act, "APP_SETTINGS_REFERRAL_REWARD", referralReward);
    }

    public static void setFixZeatons(Activity act, int fixZeatons){
        SharedPrefs.setInt(act, "APP_SETTINGS_FIX_ZEATONS", fixZeatons);
    }

    //get methods
    public static int getMinVersion(Activity act){
        return SharedPrefs.getInt(act, "APP_SETTINGS_MIN_VERSION");
    }

    public static int getLastVersion(Activity act){
        return SharedPrefs.getInt(act, "APP_SETTINGS_LAST_VERSION");
    }

    public static int getPointsPerDollar(Activity act, String network){
        return SharedPrefs.getInt(act, "APP_SETTINGS_POINTS_PER_DOLLAR_" + network.toUpperCase());
    }

    public static int getReferralReward(Activity act){
        return SharedPrefs.getInt(act, "APP_SETTINGS_REFERRAL_REWARD");
    }

    public static int getFixZeatons(Activity act){
        return SharedPrefs.getInt(act, "APP_SETTINGS_FIX_ZEATONS");
    }
}
