/*
 * Saves the install broadcast's "referrer" extra, with the "referrer=" text removed, so that the
 * next successful sign-in sends it.
 */
package com.velbedor.zeaton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {
    private static final String TAG = "InstallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        UserData.setInstallReferrer(context, intent.getStringExtra("referrer").replace("referrer=", ""));
	}
}
