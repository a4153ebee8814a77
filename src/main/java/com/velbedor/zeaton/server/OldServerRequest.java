/*
 * Fetches one URL on a background ServerConnection task, which reports the outcome to the given
 * listener.
 */
package com.velbedor.zeaton.server;

import android.app.Activity;

public class OldServerRequest
{

    private OnServerFinishListener onServerFinishListener;

    private void setOnServerFinishListener(OnServerFinishListener onServerFinishListener)
    {
        this.onServerFinishListener = onServerFinishListener;
    }

    public void callURL(Activity act, String url, OnServerFinishListener onServerFinishListener)
    {

        setOnServerFinishListener(onServerFinishListener);

        // A new task is built for each call, since one AsyncTask can be executed only once.
        new ServerConnection(onServerFinishListener).execute(url);
    }
}
