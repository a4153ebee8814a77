package com.velbedor.zeaton.server;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * One shared client for every ServerRequest. The handler reports on the looper of the thread that
 * created it.
 */
public class HttpRequest
{
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, AsyncHttpResponseHandler responseHandler)
    {
        client.get(url, responseHandler);
    }
}
