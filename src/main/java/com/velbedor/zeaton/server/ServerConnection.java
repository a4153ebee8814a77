/*
 * Reads the first line of a URL's response on a background thread, then on the main thread reports
 * it as success or error depending on which marker substrings it contains. Any IOException leaves
 * the result null, which is reported through onError with null. No listener means nothing is
 * reported.
 */
package com.velbedor.zeaton.server;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

class ServerConnection extends AsyncTask<String, Void, String>
{
    private OnServerFinishListener onServerFinishListener;

    public ServerConnection(OnServerFinishListener onServerFinishListener)
    {
        this.onServerFinishListener = onServerFinishListener;
    }

    @Override
    protected String doInBackground(String... urls)
    {
        String _output = null;
        try {
            URL url = new URL(urls[0]);
            Log.e("ServerConnection", "Connection to: " + url);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(url.openStream()));
            try {
                // Only the first line is kept; an empty response gives null and so an error.
                _output = buffer.readLine();
            } finally {
                buffer.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return _output;

    }


    @Override
    protected void onPostExecute(String result)
    {
        if (onServerFinishListener != null)
        {
            if (result != null)
            {
                // Matching is case-sensitive: a line containing "SUCCESS" goes to onSuccess, while
                // "success" alone goes to onError.
                if (result.contains("SUCCESS") || result.contains("minimob") || result.contains("yyapi") || result.contains("appnext") || result.contains("countryCode") || result.contains("trialpay"))
                    onServerFinishListener.onSuccess(result);
                else
                    onServerFinishListener.onError(result);
            }
            else
                onServerFinishListener.onError(result);
        }
    }
}
