/*
 * Loads one ticket and its notes from the support server and keeps them current. loadInBackground
 * GETs the ticket and builds a list of note objects plus a set of unread note ids. The latest list
 * is cached in lastNotes, so a restart delivers it at once. While the loader exists, a local
 * receiver listens for refresh broadcasts naming this ticket and marks the content changed, which
 * reloads a started loader. onReset unregisters the receiver and drops the cache.
 */
package com.ralrolor.mobihelp.d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralrolor.mobihelp.b.Ticket;
import com.ralrolor.mobihelp.e.MobihelpUtil;
import com.ralrolor.mobihelp.service.b.ServiceClient;
import com.ralrolor.mobihelp.service.c.ServiceResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads a ticket and its notes (JSONObjects, in server order) from the support server, and loads
 * again whenever MobihelpUtil.refreshTicket(context, ticketId, delay) asks while it is started.
 */
public class TicketLoader extends AsyncTaskLoader<List>
{
  private final String ticketId;
  /**
   * The three volatile fields are written on the loader's background thread and read from the main
   * thread.
   */
  private volatile Ticket ticket;
  private volatile Set unreadIds = new HashSet();
  private volatile List lastNotes;
  private BroadcastReceiver refreshReceiver;

  public TicketLoader(Context context, String ticketId)
  {
    super(context);
    this.ticketId = ticketId;
  }

  /**
   * The ticket of the last successful load, null before one.
   */
  public Ticket getTicket()
  {
    return this.ticket;
  }

  /**
   * The ids of the notes that were unread at the last successful load.
   */
  public Set getUnreadIds()
  {
    return this.unreadIds;
  }

  /**
   * A failed call keeps the notes already shown.
   */
  @Override
  public List loadInBackground()
  {
    // A null form makes ServiceClient.call a GET, with the account in the query string.
    ServiceResult result = ServiceClient.call(getContext(), "/tickets/" + this.ticketId, null);
    if (!result.isSuccessful())
      return this.lastNotes == null ? new ArrayList() : this.lastNotes;
    JSONObject body = result.getJson();
    JSONObject ticket = body.optJSONObject("ticket");
    JSONArray notes = body.optJSONArray("notes");
    List list = new ArrayList();
    Set unread = new HashSet();
    // A missing "notes" array leaves the list empty, while the ticket is still replaced.
    for (int k = 0; (notes != null) && (k < notes.length()); k++) {
      JSONObject note = notes.optJSONObject(k);
      list.add(note);
      // optBoolean defaults to true, so only an explicit false counts as unread: for notes {id
      // "a", read false} and {id "b"} the set is {"a"}.
      if (!note.optBoolean("read", true))
        unread.add(note.optString("id"));
    }
    // The set is replaced as a whole, so a reader on another thread sees either the old set or the
    // complete new one.
    this.unreadIds = unread;
    this.ticket = new Ticket(ticket.optString("id"), ticket.optString("description"), ticket.optString("status"));
    return list;
  }

  @Override
  public void deliverResult(List data)
  {
    // A result that arrives after reset is dropped and not cached.
    if (isReset())
      return;
    // The result is cached even while stopped, so the next onStartLoading can hand it over right
    // away.
    this.lastNotes = data;
    if (isStarted())
      super.deliverResult(data);
  }

  @Override
  protected void onStartLoading()
  {
    // The receiver stays registered through onStopLoading; a broadcast while stopped makes
    // onContentChanged only set a flag, which takeContentChanged below picks up on the next start.
    if (this.refreshReceiver == null) {
      this.refreshReceiver = new BroadcastReceiver()
      {
        @Override
        public void onReceive(Context context, Intent intent)
        {
          // TextUtils.equals also accepts nulls; broadcasts for other tickets are ignored.
          if (TextUtils.equals(TicketLoader.this.ticketId, intent.getStringExtra("ticket_id")))
            onContentChanged();
        }
      };
      LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.refreshReceiver, new IntentFilter(MobihelpUtil.ACTION_TICKET_REFRESH));
    }
    // Cached notes are shown first, and a reload follows only if content changed meanwhile or
    // nothing has been loaded yet.
    if (this.lastNotes != null)
      deliverResult(this.lastNotes);
    if ((takeContentChanged()) || (this.lastNotes == null))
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
    if (this.refreshReceiver != null)
      LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.refreshReceiver);
    this.refreshReceiver = null;
    // Clearing the cache makes the next start load from the server again.
    this.lastNotes = null;
  }
}
