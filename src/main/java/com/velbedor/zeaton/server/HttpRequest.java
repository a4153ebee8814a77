package com.velbedor.zeaton.server;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * A client for each request: one client shares a single HttpContext between its requests, so two
 * requests at once could go out with each other's Host header. The URL goes out as given, since
 * the callers encode their values (the client's own URL encoding would decode them first). The
 * handler reports on the looper of the thread that created it.
 */
public class HttpRequest
{
    public static void get(String url, AsyncHttpResponseHandler responseHandler)
    {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(false);
        client.get(url, responseHandler);
    }
}
