package com.ralrolor.mobihelp.service.b;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.ralrolor.mobihelp.e.MobihelpPrefs;
import com.ralrolor.mobihelp.service.c.ServiceResult;
import com.ralrolor.mobihelp.service.c.TicketRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls to the support server. A call that the server refuses because the account is suspended
 * is broadcast locally as "com.ralrolor.mobihelp.actions.AccountSuspensionResponseAction" with
 * the result in extra "MobihelpServiceResult".
 */
public class ServiceClient
{
  static final String API_BASE = "https://support.example/api";

  /**
   * Turns a string made by getString(Serializable) back into its object; null for null.
   */
  public static Object getObject(String encoded)
  {
    if (encoded == null)
      return null;
    try {
      return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP))).readObject();
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * The object serialized and Base64-encoded, to travel as an intent extra.
   */
  public static String getString(Serializable object)
  {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(object);
      out.close();
      return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    } catch (IOException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Runs the request on a background thread; the answer only matters for the suspension
   * broadcast.
   */
  public static void sendInBackground(Context context, final TicketRequest request)
  {
    final Context app = context.getApplicationContext();
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        send(app, request);
      }
    }).start();
  }

  /**
   * Runs the request on the calling thread, which must not be the main thread.
   */
  public static ServiceResult send(Context context, TicketRequest request)
  {
    return call(context, request.getPath(), request.getForm());
  }

  /**
   * A GET of path when form is null, else a form POST of the fields; the account goes with both.
   * Must not run on the main thread.
   */
  public static ServiceResult call(Context context, String path, String[] form)
  {
    ServiceResult result;
    HttpURLConnection connection = null;
    try {
      StringBuilder query = new StringBuilder("account=").append(URLEncoder.encode(new MobihelpPrefs(context).getAccount(), "UTF-8"));
      for (int k = 0; (form != null) && (k + 1 < form.length); k += 2)
        query.append('&').append(form[k]).append('=').append(URLEncoder.encode(form[k + 1], "UTF-8"));
      connection = (HttpURLConnection)new URL(API_BASE + path + (form == null ? "?" + query : "")).openConnection();
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      if (form != null) {
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(query.toString().getBytes("UTF-8"));
        out.close();
      }
      int status = connection.getResponseCode();
      InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n; (in != null) && ((n = in.read(buffer)) != -1); )
        body.write(buffer, 0, n);
      result = new ServiceResult(status, body.toString("UTF-8"));
    } catch (IOException ex) {
      result = new ServiceResult(-1, null);
    } finally {
      if (connection != null)
        connection.disconnect();
    }
    if (!result.isNotSuspended()) {
      Intent intent = new Intent("com.ralrolor.mobihelp.actions.AccountSuspensionResponseAction");
      intent.putExtra("MobihelpServiceResult", getString(result));
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    return result;
  }
}
