/*
 * Builds the settings screen: referral reward text, referral link, sign-up and earned Zeaton
 * counts, a background customization dialog and links to other apps. The customize button, the
 * link and the dialog buttons all route to the single onClick below, which dispatches on view id.
 * Choosing your own background needs storage permission. When it is missing, the request uses code
 * 1 and onRequestPermissionsResult opens the image picker once it is granted. The default choice
 * stores null for the background setting and hides the dialog.
 */
package com.velbedor.zeaton;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;

public class SettingsFragment extends Fragment implements View.OnClickListener{
    /**
     * Recreated on every onCreateView, and onClick shows and hides this instance, so it is only
     * usable after the view has been built.
     */
    public Dialog dCustomize;
    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.settings, container, false);

        Button showCustomize = (Button) root.findViewById(R.id.bSettingsBackground);
        showCustomize.setOnClickListener(this);

        TextView tvReferralReward = (TextView) root.findViewById(R.id.tvSettingsReferralReward);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Two trailing spaces are added: the logo span covers the last one and the other separates
        // it from the number. With a reward of 500 the text is "500  " and the span covers index
        // 4.
        builder.append(AppSettings.getReferralReward(MainActivity.act) + "  ");
        // Replace the trailing space with the logo
        builder.setSpan(new ImageSpan(MainActivity.act, R.drawable.logo_small, ImageSpan.ALIGN_BASELINE), builder.length() - 1, builder.length(), 0);
        builder.append(" for each install over your link.");
        tvReferralReward.setText(builder);

        TextView tvReferralLink = (TextView) root.findViewById(R.id.tvSettingsReferralLink);
        // Without a referral code the label shows a restart prompt instead of a link, and the same
        // view still starts a share when clicked.
        if(UserData.getUserReferralCode(MainActivity.act) != null){
            tvReferralLink.setText("http://ref.example/ref.php?r=" + UserData.getUserReferralCode(MainActivity.act));
        }else{
            tvReferralLink.setText("Please restart the app to get your referral link.");
        }
        tvReferralLink.setOnClickListener(this);

        TextView tvReferralInstalls = (TextView) root.findViewById(R.id.tvSettingsReferralInstalls);
        tvReferralInstalls.setText(UserData.getUserReferralSignUps(MainActivity.act) + "\nSign Ups");
        TextView tvReferralZeatons = (TextView) root.findViewById(R.id.tvSettingsReferralPoints);
        // Earned Zeatons are derived rather than stored: 3 sign-ups at a reward of 500 show 1500.
        tvReferralZeatons.setText((UserData.getUserReferralSignUps(MainActivity.act) * AppSettings.getReferralReward(MainActivity.act)) + "\nZeatons");


        // The dialog's two buttons use this fragment as their listener, so their clicks also land
        // in onClick.
        dCustomize = new Dialog(MainActivity.act, R.style.DialogTheme);
        dCustomize.setContentView(R.layout.settings_customize);
        dCustomize.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Button bLoadImage = (Button) dCustomize.findViewById(R.id.bCustomizeBackgroundOwn);
        bLoadImage.setOnClickListener(this);
        Button bStandardImage = (Button) dCustomize.findViewById(R.id.bCustomizeBackgroundDefault);
        bStandardImage.setOnClickListener(this);


        root.findViewById(R.id.ivProfileCashYourself).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each external app link logs which app was chosen before opening its store page.
                Answers.getInstance().logCustom(new CustomEvent("Other Apps")
                        .putCustomAttribute("App", "Cash Yourself"));
                MainActivity.act.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.velbedor.cashyourself&referrer=ZeatonApp")));
            }
        });

        root.findViewById(R.id.ivProfileAppSpread).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answers.getInstance().logCustom(new CustomEvent("Other Apps")
                        .putCustomAttribute("App", "AppSpread"));
                MainActivity.act.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.velbedor.appspread")));
            }
        });

        return root;
    }

    @Override
    public void onClick(View view) {
        // One handler serves the customize button, the referral link and both dialog buttons,
        // telling them apart by id.
        switch (view.getId()){
            case R.id.bSettingsBackground: {
                dCustomize.show();
                break;
            }
            case R.id.tvSettingsReferralLink: {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "http://ref.example/ref.php?r=" + UserData.getUserReferralCode(MainActivity.act));
                sendIntent.setType("text/plain");
                // Sends the referral URL as plain text to any app that accepts a share, then logs
                // the share event.
                startActivity(sendIntent);

                Answers.getInstance().logShare(new ShareEvent().putMethod("Referral-Code"));
                break;
            }
            case R.id.bCustomizeBackgroundOwn:{
                // Permissions are requested only when neither storage permission is granted; if
                // either one is granted, the picker opens at once.
                if (ContextCompat.checkSelfPermission(MainActivity.act, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(MainActivity.act, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 is the value onRequestPermissionsResult matches.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }else {
                    MainActivity.act.OpenImage();
                }
                break;
            }
            case R.id.bCustomizeBackgroundDefault:{
                SharedPrefs.setString(MainActivity.act, "CUSTOMIZE_BACKGROUND", null);
                // hide keeps the dialog so the customize button can show it again.
                dCustomize.hide();
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first result, which is the read permission in the request order,
                // decides whether the picker opens, and a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MainActivity.act.OpenImage();
                }
            }
        }
    }
}
