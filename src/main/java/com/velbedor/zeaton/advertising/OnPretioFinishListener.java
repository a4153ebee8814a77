/*
 * Result callback of Pretio.getOffer: the offer url, or a failure.
 */
package com.velbedor.zeaton.advertising;

public interface OnPretioFinishListener {
    void onSuccess(String url);
    void onError();
}
