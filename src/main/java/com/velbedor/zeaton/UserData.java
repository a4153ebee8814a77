/*
 * Named accessors that store and read user facts through SharedPrefs under fixed keys, so the key
 * strings live in one place. The country setter also sends the value to OneSignal as the tag
 * country. Defaults differ when a value is unset: IP, country, referral code, advertising id and
 * email give null, sign-ups give 0, and install referrer, latitude, longitude and zip give the
 * text "null".
 */
package com.velbedor.zeaton;

import android.app.Activity;
import android.content.Context;

import com.onesignal.OneSignal;

public class UserData {

    public static void setUserIP(Activity act, String ip){
        SharedPrefs.setString(act, "USER_IP", ip);
    }

    public static void setUserCountry(Activity act, String country){
        // The tag is sent before the local write, and it is sent even when act is null, in which
        // case SharedPrefs skips storing.
        OneSignal.sendTag("country", country);
        SharedPrefs.setString(act, "USER_COUNTRY", country);
    }

    public static void setUserReferralCode(Activity act, String referralCode){
        SharedPrefs.setString(act, "USER_REFERRAL_CODE", referralCode);
    }

    public static void setUserReferralSignUps(Activity act, int singUps){
        SharedPrefs.setInt(act, "USER_REFERRAL_SIGN_UPS", singUps);
    }

    public static void setUserAdvertisingId(Activity act, String advertisingId){
        SharedPrefs.setString(act, "USER_ADVERTISING_ID", advertisingId);
    }

    public static void setUserEmail(Activity act, String email){
        SharedPrefs.setString(act, "USER_EMAIL", email);
    }

    /**
     * Latitude and longitude are kept as strings, so they come back exactly as they were passed
     * in.
     */
    public static void setUserLat(Activity act, String lat){
        SharedPrefs.setString(act, "USER_LAT", lat);
    }

    public static void setUserLon(Activity act, String lon){
        SharedPrefs.setString(act, "USER_LON", lon);
    }

    public static void setUserZip(Activity act, String zip){
        SharedPrefs.setString(act, "USER_ZIP", zip);
    }

    /**
     * Takes a Context so it can run without an Activity; a plain Context argument reaches the
     * Context overload of SharedPrefs.setString.
     */
    public static void setInstallReferrer(Context cxt, String referrerLink){
        SharedPrefs.setString(cxt, "INSTALL_REFERRER", referrerLink);
    }

    public static String getUserIP(Activity act){
        return SharedPrefs.getString(act, "USER_IP");
    }

    public static String getUserCountry(Activity act){
        return SharedPrefs.getString(act, "USER_COUNTRY");
    }

    public static String getUserReferralCode(Activity act){
        return SharedPrefs.getString(act, "USER_REFERRAL_CODE");
    }

    public static int getUserReferralSignUps(Activity act){
        return SharedPrefs.getInt(act, "USER_REFERRAL_SIGN_UPS");
    }

    public static String getUserAdvertsingId(Activity act){
        return SharedPrefs.getString(act, "USER_ADVERTISING_ID");
    }

    public static String getUserEmail(Activity act){
        return SharedPrefs.getString(act, "USER_EMAIL");
    }

    public static String getInstallReferrer(Activity act){
        // Missing values come back as the four-character text "null", which callers must compare
        // as a string rather than against null.
        return SharedPrefs.getString(act, "INSTALL_REFERRER", "null");
    }

    public static String getUserLat(Activity act){
        return SharedPrefs.getString(act, "USER_LAT", "null");
    }

    public static String getUserLon(Activity act){
        return SharedPrefs.getString(act, "USER_LON", "null");
    }

    public static String getUserZip(Activity act){
        return SharedPrefs.getString(act, "USER_ZIP", "null");
    }
}
