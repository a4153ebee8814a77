/*
 * Fetches MiniMob offers for one country, ordered by that country's quality score, and hands each
 * incentivized one to OfferProvider.addMiniMobOffer. The response is a JSON array whose elements
 * each hold an offer object. Each offer's objectiveUrl gets its placeholders filled and the
 * advertising id appended to form the click URL. offerProvider.onFinish is called on each outcome:
 * after the loop, after a parsing exception and after a request error.
 */
package com.velbedor.zeaton.advertising;

import android.util.Log;

import com.velbedor.zeaton.AppSettings;
import com.velbedor.zeaton.FirebaseInstance;
import com.velbedor.zeaton.MainActivity;
import com.velbedor.zeaton.UserData;
import com.velbedor.zeaton.server.OldServerRequest;
import com.velbedor.zeaton.server.OnServerFinishListener;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiniMob {

    public void getOffer(final OfferProvider offerProvider, String ISOcountryCode, final String advertisingID) {

        new OldServerRequest().callURL(null, "https://dashboard.minimob.com/offervaultconsumer/api/?apikey=YOUR_MINIMOB_API_KEY&country=" + ISOcountryCode + "&targetplatform=Android&sortfield=offer.qualityScorePerCountry." + ISOcountryCode + "&orderby=desc&limit=0&dimensions=0x0", new OnServerFinishListener() {
            @Override
            public void onSuccess(String json) {

                try {

                    // Each array element is kept as its JSON text and parsed again as an object in
                    // the next loop.
                    ArrayList<String> offerData = new ArrayList<>();

                    JSONArray jsonArray = new JSONArray(json);

                    if (jsonArray != null) {
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            offerData.add(jsonArray.get(i).toString());
                        }
                    }

                    int offers = 0;

                    for(int i = 0; i < offerData.size(); i++){

                        JSONObject jsonObject = new JSONObject(offerData.get(i));
                        JSONObject offer = new JSONObject(jsonObject.getString("offer"));

                        // Placeholders are filled from the user id, the payout as decimal text
                        // (1.5 becomes "1.5"), a fresh random click id, the app id and a fixed
                        // source name. Any missing field throws JSONException, which ends the loop
                        // in the catch below and drops the remaining offers.
                        String ClickURL = offer.getString("objectiveUrl").replace("#UID#", FirebaseInstance.getUid()).replace("#REVENUE#", offer.getDouble("payout") + "").replace("#CLICKID#", getRandomClickID()).replace("#PKG#", offer.getString("appId")).replace("#APPSOURCE#", "zeaton");

                        ClickURL += "&gaid=" + advertisingID;

                        // Only these two incentivized values pass; other entries are skipped but
                        // are still counted below.
                        if(offer.getString("incentivized").equals("BothIncentivizedAndNot") || offer.getString("incentivized").equals("Incentivized")){

                            String offerName = offer.getString("appTitle");
                            String offerImage = offer.getString("appIconLink");
                            String offerDescription = "Install & run for few minutes";

                            // Points are the payout times the MiniMob points-per-dollar setting,
                            // truncated toward zero: a payout of 0.75 at 200 points per dollar
                            // gives 150.
                            offerProvider.addMiniMobOffer(offerName, offerDescription, (float)offer.getDouble("payout"), (int)(offer.getDouble("payout") * AppSettings.getPointsPerDollar(MainActivity.act, "MiniMob")), (float)offer.getDouble("qualityScore"), offerImage, ClickURL,  "Single MiniMob");

                        }

                        offers++;

                    }

                    // offers counts every entry parsed, so this event fires only when the array is
                    // empty.
                    if(offers == 0){
                        Answers.getInstance().logCustom(new CustomEvent("Offer null Request").putCustomAttribute("TrialPay", UserData.getUserCountry(MainActivity.act)));
                    }

                    offerProvider.onFinish();

                } catch (Exception e) {
                    Crashlytics.logException(e);
                    offerProvider.onFinish();
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String fail) {

                if(fail != null){
                    // Messages longer than 91 characters are cut to their first 90, while a
                    // message of exactly 91 is kept whole.
                    if(fail.length() > 91){
                        fail = fail.substring(0, 90);
                    }
                    Answers.getInstance().logCustom(new CustomEvent("Offer Request Error").putCustomAttribute("MiniMob", fail));
                }
                offerProvider.onFinish();
                Log.e("MiniMob", "ERROR: " + fail);

            }
        });

    }

    /**
     * 130 random bits written in base 32 give at most 26 characters, and fewer when the leading
     * digits are zero.
     */
    public static String getRandomClickID(){
        return new BigInteger(130, new SecureRandom()).toString(32);
    }

}
