/*
 * Immutable value for one listed offer: each field is set once by the constructor and read through
 * getters. OfferProvider orders MiniMob offers by qualityScore. For its fixed entries, clickUrl
 * holds a marker such as VIDEO_OFFER rather than a web address.
 */
package com.velbedor.zeaton.advertising;

public class Offer {

    private String title;
    private String task;
    private float payout;
    /**
     * Points the user earns; the fixed network entries other than the video one carry 0.
     */
    private int points;
    private float qualityScore;
    private String iconUrl;
    private String clickUrl;
    private String network;

    public Offer(String title, String task, float payout, int points, float qualityScore, String iconUrl, String clickUrl, String network){
        this.title = title;
        this.task = task;
        this.payout = payout;
        this.points = points;
        this.qualityScore = qualityScore;
        this.iconUrl = iconUrl;
        this.clickUrl = clickUrl;
        this.network = network;
    }

    public String getTitle() {
        return title;
    }

    public String getTask() {
        return task;
    }

    public float getPayout() {
        return payout;
    }

    public int getPoints() {
        return points;
    }

    public float getQualityScore() {
        return qualityScore;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getNetwork() {
        return network;
    }

}
