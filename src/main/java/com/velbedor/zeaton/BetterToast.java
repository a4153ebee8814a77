/*
 * Builds the app's short user feedback: colored snackbars for success or failure, a snackbar that
 * offers to hide an app package, and two modal dialogs built on the shared info layout, one asking
 * for an update and one asking for notification access. Hidden packages are kept in SharedPrefs as
 * an indexed list, OFFER_TO_HIDE_PACKAGE_<n>, with its size in OFFERS_TO_HIDE_COUNT. Dialog
 * answers are logged as Answers custom events, and the notification dialog remembers a "never ask"
 * choice in SharedPrefs.
 */
package com.velbedor.zeaton;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class BetterToast {

    /**
     * The background is the green color resource when success is true and the red one otherwise.
     * The length is passed straight to Snackbar.make, so callers use the Snackbar LENGTH_
     * constants.
     */
    public static void show(Activity act, View view, String txt, int length, boolean success) {
        Snackbar snackbar = Snackbar.make(view, txt, length);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(success ? act.getResources().getColor(R.color.green) : act.getResources().getColor(R.color.red));
        snackbar.show();
    }

    public static void showOfferHide(final Activity act, final String packageName) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // The package is written at the index equal to the current count, and only then is
                // the count raised. For example, with a count of 2 it goes to
                // OFFER_TO_HIDE_PACKAGE_2 and the count becomes 3. Nothing checks for an existing
                // entry, so the same package can be stored more than once.
                SharedPrefs.setString(act, "OFFER_TO_HIDE_PACKAGE_" + SharedPrefs.getInt(act, "OFFERS_TO_HIDE_COUNT"), packageName);
                SharedPrefs.setInt(act, "OFFERS_TO_HIDE_COUNT", SharedPrefs.getInt(act, "OFFERS_TO_HIDE_COUNT") + 1);

                // Verspreche das die App in Zukunft blockiert wird
                show(act, act.findViewById(android.R.id.content), "This app will be hided in the future!", Snackbar.LENGTH_SHORT, true);
            }
        };

        Snackbar snackbar = Snackbar.make(act.findViewById(android.R.id.content), "Do you want to hide his App ?", Snackbar.LENGTH_LONG).setAction("HIDE APP", clickListener);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(act.getResources().getColor(R.color.gray));
        snackbar.show();
    }

    /**
     * isNecessary decides two things: whether the LATER button is made visible and whether the
     * update answer is logged. The UPDATE handler opens the store page but never dismisses the
     * dialog, so the dialog is still open when the user comes back.
     */
    public static void showUpdateDialog(final Activity act, final boolean isNecessary) {
        final Dialog dlog = new Dialog(act, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        dlog.setContentView(R.layout.info);
        dlog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) dlog.findViewById(R.id.tvInfoTitle)).setText("New Update Available");
        ((TextView) dlog.findViewById(R.id.tvInfoText)).setText("Update Zeaton now to get access to the newest features and bug fixes.");

        Button update = (Button) dlog.findViewById(R.id.bInfoOk);
        update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isNecessary)
                    Answers.getInstance().logCustom(new CustomEvent("New Update Dialog").putCustomAttribute("Response", "Update"));
                act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.velbedor.zeaton")));
            }
        });
        update.setText("UPDATE");
        update.setTextColor(act.getResources().getColor(R.color.green));

        Button cancel = (Button) dlog.findViewById(R.id.bInfoCancle);
        // The cancel button is only made visible here, for optional updates. When the update is
        // necessary, it keeps whatever visibility the layout gives it.
        if (!isNecessary)
            cancel.setVisibility(View.VISIBLE);

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("New Update Dialog").putCustomAttribute("Response", "Later"));
                dlog.dismiss();
            }
        });
        cancel.setText("LATER");

        // Back presses and taps outside cannot close the dialog, so only the LATER handler
        // dismisses it.
        dlog.setCancelable(false);
        dlog.show();
    }

    public static void showNotificationDialog(final Activity act) {
        // The flag is written only by the LATER handler, from the checkbox. Choosing ALLOW never
        // sets it, so the dialog is offered again on later calls.
        if (!SharedPrefs.getBoolean(act, "NEVERSHOWNOTACCES")) {
            try {
                final Dialog dlog = new Dialog(act, R.style.DialogTheme);
                dlog.setContentView(R.layout.info);
                dlog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                ((TextView) dlog.findViewById(R.id.tvInfoTitle)).setText("Notification Access");
                ((TextView) dlog.findViewById(R.id.tvInfoText)).setText("To see your notifications on your new lock screen, please allow Zeaton to get your notifications. For sure you can do this when ever you like later.");

                Button update = (Button) dlog.findViewById(R.id.bInfoOk);
                update.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Answers.getInstance().logCustom(new CustomEvent("Notification Access").putCustomAttribute("Response", "Allow"));
                        // This action string opens the system screen for granting notification
                        // listener access.
                        Intent mIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        act.startActivity(mIntent);
                        dlog.dismiss();
                    }
                });
                update.setText("ALLOW");
                update.setTextColor(act.getResources().getColor(R.color.green));

                final CheckBox never = (CheckBox) dlog.findViewById(R.id.cbInfoAsk);
                never.setVisibility(View.VISIBLE);

                Button cancel = (Button) dlog.findViewById(R.id.bInfoCancle);
                cancel.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Answers.getInstance().logCustom(new CustomEvent("Notification Access").putCustomAttribute("Response", "Later"));
                        Answers.getInstance().logCustom(new CustomEvent("Notification Access").putCustomAttribute("Later", never.isChecked() ? "Never show again" : "Show again"));
                        dlog.dismiss();
                        // An unchecked box stores false, so choosing LATER without the box keeps
                        // the dialog coming back.
                        SharedPrefs.setBoolean(act, "NEVERSHOWNOTACCES", never.isChecked());
                    }
                });
                cancel.setText("LATER");

                dlog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
