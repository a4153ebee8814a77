/*
 * Callback that OfferProvider invokes from onFinish once gathering ends.
 */
package com.velbedor.zeaton.advertising;

public interface OnAdvertisingFinishListener {
    void onSuccess();
}
