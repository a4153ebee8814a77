package com.ralrolor.mobihelp.service.b;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.ralrolor.mobihelp.e.z;
import com.ralrolor.mobihelp.service.c.i;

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
public class c
{
  static final String a = "https://support.example/api";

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
  public static void a(Context context, final com.ralrolor.mobihelp.service.c.a request)
  {
    final Context app = context.getApplicationContext();
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        b(app, request);
      }
    }).start();
  }

  /**
   * Runs the request on the calling thread, which must not be the main thread.
   */
  public static i b(Context context, com.ralrolor.mobihelp.service.c.a request)
  {
    return b(context, request.bq(), request.br());
  }

  /**
   * A GET of path when form is null, else a form POST of the fields; the account goes with both.
   * Must not run on the main thread.
   */
  public static i b(Context context, String path, String[] form)
  {
    i result;
    HttpURLConnection connection = null;
    try {
      StringBuilder query = new StringBuilder("account=").append(URLEncoder.encode(new z(context).cn(), "UTF-8"));
      for (int k = 0; (form != null) && (k + 1 < form.length); k += 2)
        query.append('&').append(form[k]).append('=').append(URLEncoder.encode(form[k + 1], "UTF-8"));
      connection = (HttpURLConnection)new URL(a + path + (form == null ? "?" + query : "")).openConnection();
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
      result = new i(status, body.toString("UTF-8"));
    } catch (IOException ex) {
      result = new i(-1, null);
    } finally {
      if (connection != null)
        connection.disconnect();
    }
    if (!result.ba()) {
      Intent intent = new Intent("com.ralrolor.mobihelp.actions.AccountSuspensionResponseAction");
      intent.putExtra("MobihelpServiceResult", getString(result));
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    return result;
  }
}
