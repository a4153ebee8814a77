// Stand-in for the Appnext ad network's ad (not served): one ad that a run gives AppnextAPI to serve.
package com.appnext.appnextsdk.API;

public class AppnextAd {
    private final String adTitle;
    private final String imageURL;
    private final String storeRating;

    public AppnextAd(String adTitle, String imageURL, String storeRating) {
        this.adTitle = adTitle;
        this.imageURL = imageURL;
        this.storeRating = storeRating;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getStoreRating() {
        return storeRating;
    }
}
