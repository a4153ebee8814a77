/*
 * Issues an asynchronous GET through HttpRequest and classifies the whole response body with the
 * same marker-substring test as ServerConnection, plus one extra marker. Success bodies go to
 * onSuccess or onError, a null body becomes "empty response", and a failed request passes its
 * body, or null, to onError.
 */
package com.velbedor.zeaton.server;

import android.app.Activity;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class ServerRequest
{

    private void setOnServerFinishListener(OnServerFinishListener onServerFinishListener)
    {
    }

    public void callURL(Activity act, String url, final OnServerFinishListener onServerFinishListener)
    {
        setOnServerFinishListener(onServerFinishListener);

        HttpRequest.get(url, new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                // called before request is started
                Log.e("ServerRequest", url);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                // called when the request succeeds

                if (response != null)
                {
                    // Decodes the full body with the platform default charset, not only its first
                    // line.
                    String result = new String(response);
                    if (onServerFinishListener != null)
                    {
                        if (result != null)
                        {
                            // Seven markers here against six in ServerConnection, so the two paths
                            // can classify the same body differently.
                            if (result.contains("SUCCESS") || result.contains("minimob") || result.contains("yyapi") ||
                                    result.contains("appnext") || result.contains("countryCode") || result.contains("trialpay") || result.contains("pretio"))
                                onServerFinishListener.onSuccess(result);
                            else
                                onServerFinishListener.onError(result);
                        }
                        else
                            onServerFinishListener.onError(result);
                    }
                }
                else
                    onServerFinishListener.onError("empty response");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
            {
                // called when the request fails

                String result = null;

                // Any failure status or exception ends here; without an error body the listener
                // gets null.
                if(errorResponse != null)
                    result = new String(errorResponse);

                onServerFinishListener.onError(result);
            }
        });

    }
}
