/*
 * Asks the Pretio offer API for a single offer link, built from the user's id, advertising id,
 * country, IP and email. It passes the url field of the JSON reply to the listener. Each branch
 * ends in one listener call, except that an exception thrown inside the listener's onSuccess is
 * caught and also triggers onError.
 */
package com.velbedor.zeaton.advertising;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.velbedor.zeaton.FirebaseInstance;
import com.velbedor.zeaton.UserData;
import com.velbedor.zeaton.server.OnServerFinishListener;
import com.velbedor.zeaton.server.ServerRequest;

import org.json.JSONObject;

public class Pretio {

    /**
     * Values come from stored user data; only the email is URL-encoded. Unset values appear as
     * the text "null". If the response has no url or cannot be parsed, onError runs.
     */
    public void getOffer(final Activity act, String advertisingID, final OnPretioFinishListener onPretioFinishListener){

        // The package name is sent as sub_id, and the category is fixed to Productivity on every
        // request.
        String URL = "https://offers.pretio.in/publishers/YOUR_PRETIO_PUBLISHER_ID/api/?user_id=" + FirebaseInstance.getUid(act) + "&sub_id=com.velbedor.zeaton&device_id=" + advertisingID + "&country_code=" + UserData.getUserCountry(act) + "&ip=" + UserData.getUserIP(act) + "&category=Productivity&email=" + Uri.encode(UserData.getUserEmail(act));
        new ServerRequest().callURL(null, URL, new OnServerFinishListener() {
            @Override
            public void onSuccess(String result) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    onPretioFinishListener.onSuccess(jsonObject.getString("url"));

                } catch (Exception e){
                    e.printStackTrace();
                    onPretioFinishListener.onError();
                }
            }

            @Override
            public void onError(String result) {
                onPretioFinishListener.onError();
                Log.e("Pretio", "ERROR: " + result);
            }
        });

    }

}
