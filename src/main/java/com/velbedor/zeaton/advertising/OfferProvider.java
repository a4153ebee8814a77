/*
 * Collects offers for display. getOffers starts a MiniMob request, then posts five fixed network
 * entries into offers followed by a refresh of the offer fragment. MiniMob results reach
 * minimobOffers through addMiniMobOffer, and onFinish then posts a sort and a duplicate-title
 * removal before calling the listener. Every list change is posted with runOnUiThread, so
 * MainActivity.act must be set. getOffers must run before onFinish so that the listener field is
 * not null.
 */
package com.velbedor.zeaton.advertising;

import com.velbedor.zeaton.AppSettings;
import com.velbedor.zeaton.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OfferProvider {

    /**
     * minimobOffers receives single offers from the MiniMob response and offers receives the fixed
     * entries. Neither list is ever cleared, so a second getOffers call appends to both.
     */
    public List<Offer> minimobOffers = new ArrayList<Offer>();
    public List<Offer> offers = new ArrayList<Offer>();
    private OnAdvertisingFinishListener onAdvertisingFinishListener;
    public MiniMob minimob;

    public void getOffers(String ISOcountryCode, String advertisingID, OnAdvertisingFinishListener onAdvertisingFinishListener){
        this.onAdvertisingFinishListener = onAdvertisingFinishListener;

        minimob = new MiniMob();
        minimob.getOffer(this, ISOcountryCode, advertisingID);

        MainActivity.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the video entry has a payout and points, and the quality scores run from 4
                // down to 0 in list order.
                offers.add(new Offer("Video", "Watch a short video to earn coins", 0.01f, AppSettings.getPointsPerDollar(MainActivity.act, "VideoAd"), 4.0f, "http://offers-cdn.example/images/video_offer.png", "VIDEO_OFFER", "Video ad"));
                offers.add(new Offer("NativeX Apps", "App Downloads, App Tasks", 0.0f, 0, 3.0f, "http://offers-cdn.example/images/nativex_offer.png", "NATIVEX_OFFER", "NativeX"));
                offers.add(new Offer("MiniMob Apps", "App Downloads", 0.0f, 0, 2.0f, "http://offers-cdn.example/images/minimob_offer.png", "MINIMOB_OFFER", "MiniMob"));
                offers.add(new Offer("Adxmi Offer", "App Downloads, Web Games, App Tasks", 0.0f, 0, 1.0f, "http://offers-cdn.example/images/adxmi_offer.png", "ADXMI_OFFER", "Adxmi"));
                offers.add(new Offer("TrialPay Tasks", "App Downloads, App Tasks, Web Games, Surveys", 0.0f, 0, 0.0f, "http://offers-cdn.example/images/trialpay_offer.png", "TRIALPAY_OFFER", "TrialPay"));

                MainActivity.act.offerFragment.updateOfferList();
            }
        });
    }


    public void addMiniMobOffer(final String title, final String task, final float payout, final int points, final float qualityScore, final String iconUrl, final String clickUrl, final String network){
        MainActivity.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posting keeps each change to minimobOffers in the UI thread's queue, ahead of
                // the sort that onFinish posts later.
                minimobOffers.add(new Offer(title, task, payout, points, qualityScore, iconUrl, clickUrl, network));
            }
        });
    }

    public void onFinish(){

        // Sorted on the UI thread, after the adds that were posted before it.
        MainActivity.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Collections.sort(minimobOffers, new Comparator<Offer>() {
                    @Override
                    public int compare(Offer o1, Offer o2) {
                        // Putting o2 before o1 sorts in descending order: scores 2.0, 4.5, 3.0
                        // become 4.5, 3.0, 2.0.
                        return Double.compare(o2.getQualityScore(), o1.getQualityScore());
                    }
                });

                int size = minimobOffers.size();

                // Remove offers with duplicate titles
                for (int i = 0; i < size - 1; i++) {
                    for (int j = i + 1; j < size; j++) {
                        if (minimobOffers.get(j).getTitle().equals(minimobOffers.get(i).getTitle())) {
                            // When titles match, the entry with the lower score is removed, and on
                            // a tie the one at i goes. Example: A 5, B 4, A 4 loses the second A.
                            // In A 5, A 5, B 3 index 0 is removed, and the scan then compares the
                            // remaining A with B.
                            if(minimobOffers.get(i).getQualityScore() >= minimobOffers.get(j).getQualityScore()){
                                if(minimobOffers.get(i).getQualityScore() == minimobOffers.get(j).getQualityScore()){
                                    minimobOffers.remove(i);
                                    j = i + 1;
                                } else {
                                    minimobOffers.remove(j);
                                }
                            } else {
                                minimobOffers.remove(i);
                                j = i + 1;
                            }

                            // j and size step back after each removal, so the element that shifts
                            // into the freed slot is still compared. After removing index i, j
                            // starts again right after i, since a new element stands at i.
                            j--;
                            size--;
                        }
                    }
                }

            }
        });

        // The listener is called here, on the thread that called onFinish, right after the sort is
        // posted.
        onAdvertisingFinishListener.onSuccess();

    }

}
