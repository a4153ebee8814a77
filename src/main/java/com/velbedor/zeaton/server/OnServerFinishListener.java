/*
 * Callback pair through which both request classes report a result.
 */
package com.velbedor.zeaton.server;

public interface  OnServerFinishListener
{
    void onSuccess(String result);
    void onError(String error);

}
