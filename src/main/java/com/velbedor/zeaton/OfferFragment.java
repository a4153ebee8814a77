/*
 * Shows the offer list and starts loading offers the first time its view is built. On that first
 * run a background thread fetches the advertising id, stores it in user data and asks the offer
 * provider for offers for the user's country. The list view's adapter gets the provider's own
 * offers list, so updateOfferList can sort that list and notify without handing over a new one.
 */
package com.velbedor.zeaton;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velbedor.zeaton.advertising.Offer;
import com.velbedor.zeaton.advertising.OfferProvider;
import com.velbedor.zeaton.advertising.OnAdvertisingFinishListener;
import com.velbedor.zeaton.utils.AdvertisingIdClient;

import java.util.Collections;
import java.util.Comparator;

public class OfferFragment extends Fragment {
    public OfferProvider offerProvider;
    public OfferListAdapter offerListAdapter;
    /**
     * Cleared after the first view creation so the provider is created and loading started once
     * per fragment instance, while later passes reuse the provider.
     */
    private boolean firstStart = true;
    private ListView lvOffer;
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.offer, container, false);

        if(firstStart) {
            firstStart = false;
            offerProvider = new OfferProvider();
            // The advertising id must be fetched off the UI thread
            Thread getOffers = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.act);
                        UserData.setUserAdvertisingId(MainActivity.act, adInfo.getId());
                        offerProvider.getOffers(UserData.getUserCountry(MainActivity.act), adInfo.getId(), new OnAdvertisingFinishListener() {
                            @Override
                            public void onSuccess() {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            getOffers.start();
        }

        lvOffer = (ListView) root.findViewById(R.id.lvOffer);
        // Shares the provider's list by reference, so changes to it show up once the adapter is
        // notified.
        offerListAdapter = new OfferListAdapter(offerProvider.offers);
        lvOffer.setAdapter(offerListAdapter);

        return root;
    }

    public void updateOfferList(){
        try {
            if (offerProvider.offers != null) {
                // Sorting and notifying run on the UI thread because the list view reads this same
                // list while drawing.
                MainActivity.act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Highest quality score first
                        Collections.sort(offerProvider.offers, new Comparator<Offer>() {
                            @Override
                            public int compare(Offer t0, Offer t1) {
                                // Arguments are swapped to sort in descending order: scores 0.4
                                // and 0.9 end up ordered 0.9, 0.4.
                                return Double.compare(t1.getQualityScore(), t0.getQualityScore());
                            }
                        });
                        offerListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tests the thresholds in rising order, and each later match overwrites the earlier label: 7
     * passes the 0 and 5 tests and yields the 5-10 label, while 41 reaches the last one.
     */
    private String intToRange(int input){
        String output = "0 Offer";
        if(input > 0){
            output = "<5 Offer";
        }
        if(input > 5){
            output = "5-10 Offer";
        }
        if(input > 10){
            output = "10-20 Offer";
        }
        if(input > 20){
            output = "20-30 Offer";
        }
        if(input > 30){
            output = "30-40 Offer";
        }
        if(input > 40){
            output = "40+ Offer";
        }
        return output;
    }
}
