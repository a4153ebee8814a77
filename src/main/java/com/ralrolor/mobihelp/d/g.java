package com.ralrolor.mobihelp.d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralrolor.mobihelp.service.c.i;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads a ticket and its notes (JSONObjects, in server order) from the support server, and loads
 * again whenever e.u.a(context, ticketId, delay) asks while it is started.
 */
public class g extends AsyncTaskLoader<List>
{
  private final String o;
  private volatile com.ralrolor.mobihelp.b.g p;
  private volatile Set q = new HashSet();
  private volatile List r;
  private BroadcastReceiver s;

  public g(Context context, String ticketId)
  {
    super(context);
    this.o = ticketId;
  }

  /**
   * The ticket of the last successful load, null before one.
   */
  public com.ralrolor.mobihelp.b.g aF()
  {
    return this.p;
  }

  /**
   * The ids of the notes that were unread at the last successful load.
   */
  public Set aH()
  {
    return this.q;
  }

  /**
   * A failed call keeps the notes already shown.
   */
  @Override
  public List loadInBackground()
  {
    i result = com.ralrolor.mobihelp.service.b.c.b(getContext(), "/tickets/" + this.o, null);
    if (!result.bb())
      return this.r == null ? new ArrayList() : this.r;
    JSONObject body = result.bc();
    JSONObject ticket = body.optJSONObject("ticket");
    JSONArray notes = body.optJSONArray("notes");
    List list = new ArrayList();
    Set unread = new HashSet();
    for (int k = 0; (notes != null) && (k < notes.length()); k++) {
      JSONObject note = notes.optJSONObject(k);
      list.add(note);
      if (!note.optBoolean("read", true))
        unread.add(note.optString("id"));
    }
    this.q = unread;
    this.p = new com.ralrolor.mobihelp.b.g(ticket.optString("id"), ticket.optString("description"), ticket.optString("status"));
    return list;
  }

  @Override
  public void deliverResult(List data)
  {
    if (isReset())
      return;
    this.r = data;
    if (isStarted())
      super.deliverResult(data);
  }

  @Override
  protected void onStartLoading()
  {
    if (this.s == null) {
      this.s = new BroadcastReceiver()
      {
        @Override
        public void onReceive(Context context, Intent intent)
        {
          if (TextUtils.equals(g.this.o, intent.getStringExtra("ticket_id")))
            onContentChanged();
        }
      };
      LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.s, new IntentFilter(com.ralrolor.mobihelp.e.u.a));
    }
    if (this.r != null)
      deliverResult(this.r);
    if ((takeContentChanged()) || (this.r == null))
      forceLoad();
  }

  @Override
  protected void onStopLoading()
  {
    cancelLoad();
  }

  @Override
  protected void onReset()
  {
    onStopLoading();
    if (this.s != null)
      LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.s);
    this.s = null;
    this.r = null;
  }
}
