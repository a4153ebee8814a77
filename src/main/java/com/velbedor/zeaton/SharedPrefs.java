/*
 * Static helpers that read and write typed values in one private preferences file, keyed by
 * caller-supplied strings. Each getter opens the file by PREFNAME and returns the stored value or
 * a fixed default (null, false or 0), and each setter edits one key and calls apply. A null
 * Activity or Context is tolerated: getters return their default and setters do nothing. The
 * Activity overload of setString also shows a snackbar when the key is CUSTOMIZE_BACKGROUND.
 */
package com.velbedor.zeaton;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.Snackbar;

public class SharedPrefs {

    /**
     * Every method opens the file under this name, so all keys share one namespace, and values
     * stored earlier stay readable here only while the name is unchanged.
     */
    private static final String PREFNAME = "CASHYOURSELF2";


    /**
     * A null act and a missing key both give null, so callers cannot tell the two apart.
     */
    public static String getString(Activity act, String location){

        String s = null;

        if(act != null){
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
            s =  pref.getString(location, null);
        }
        return s;

    }

    /**
     * normal is used only when the key is absent; with a null act the result is null, not normal.
     */
    public static String getString(Activity act, String location, String normal){

        String s;

        if(act == null){
            s = null;
        } else {
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
            s =  pref.getString(location, normal);
        }

        return s;

    }

    /**
     * Takes a plain Context for callers without an Activity. A call whose argument has the static
     * type Activity picks the Activity overload below instead, since that overload is more
     * specific.
     */
    public static void setString(Context cxt, String location, String value){

        if(cxt != null){
            SharedPreferences pref = cxt.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(location, value);
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a read right after this sees the new value.
            editor.apply();
        }


    }

    public static void setString(Activity act, String location, String value){
        if(act != null){
            // The key is checked before the write, and a null location throws NullPointerException
            // here.
            if(location.equals("CUSTOMIZE_BACKGROUND")){
                BetterToast.show(act, act.findViewById(android.R.id.content), "Successful changed the lock screen background.", Snackbar.LENGTH_LONG, true);
            }
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(location, value);
            editor.apply();
        }
    }

    public static boolean getBoolean(Activity act, String location){

        boolean b = false;

        if(act != null){
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
            b = pref.getBoolean(location, false);
        }

        return b;
    }

    public static void setBoolean(Activity act, String location, boolean value){

        if(act != null){
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(location, value);
            editor.apply();
        }

    }

    /**
     * A missing key and a stored 0 both return 0. Reading a key that was stored with another type
     * throws ClassCastException from SharedPreferences.
     */
    public static int getInt(Activity act, String location){

        int i = 0;

        if(act != null){
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
            i = pref.getInt(location, 0);
        }

        return i;
    }

    public static void setInt(Activity act, String location, int value){

        if(act != null){
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(location, value);
            editor.apply();
        }

    }

    public static float getFloat(Activity act, String location){

        float f = 0f;

        if(act != null){
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
            f = pref.getFloat(location, 0f);
        }

        return f;
    }

    public static void setFloat(Activity act, String location, float value){
        if(act != null){
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat(location, value);
            editor.apply();
        }
    }

    public static long getLong(Activity act, String location){

        long l = 0;

        if(act != null){
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
            l = pref.getLong(location, 0);
        }

        return l;
    }

    public static void setLong(Activity act, String location, long value){

        if(act != null){
            SharedPreferences pref = act.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(location, value);
            editor.apply();
        }

    }
}
