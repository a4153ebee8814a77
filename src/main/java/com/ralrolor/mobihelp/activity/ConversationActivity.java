/*
 * Shows the notes of one support ticket and lets the user reply, attach an image, confirm closing
 * or start a new conversation. onCreate builds the views and starts a TicketLoader through the
 * support LoaderManager. Each load result goes to showNotes, which refills the notes list and
 * unreadIds set that the adapter shares, sends a mark-read request and picks which bottom group to
 * show from the ticket status. A poll timer runs between onResume and onPause. onEvent handles the
 * one subscribed action, account suspension, and onActivityResult forwards a picked image to
 * AttachmentHandlerActivity.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.a.NoteListAdapter;
import com.ralrolor.mobihelp.b.Ticket;
import com.ralrolor.mobihelp.d.TicketLoader;
import com.ralrolor.mobihelp.e.MobihelpPrefs;
import com.ralrolor.mobihelp.e.MobihelpUtil;
import com.ralrolor.mobihelp.e.b.BitmapCache;
import com.ralrolor.mobihelp.e.b.ImageUtil;
import com.ralrolor.mobihelp.service.b.ServiceClient;
import com.ralrolor.mobihelp.service.c.MarkReadRequest;
import com.ralrolor.mobihelp.service.c.ServiceResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConversationActivity extends EventfulActionBarActivity
  implements LoaderManager.LoaderCallbacks
{
  EditText replyText;
  String ticketId;
  /**
   * When true, showNotes no longer switches the visible group and onResume starts no polling; it
   * survives recreation through the saved state.
   */
  boolean noClicked;
  private String description;
  private CountDownTimer pollTimer;
  private View replyGroup;
  private View newConversationGroup;
  private View closeConfirmationGroup;
  private ImageView attachImage;
  private ImageView sendImage;
  private Button closeYes;
  private Button closeNo;
  private Button newConversation;
  private ListView listView;
  private NoteListAdapter adapter;
  /**
   * The adapter receives this same list and set in onCreate, so both are only ever changed in
   * place and never reassigned.
   */
  private List notes = new ArrayList();
  private Set unreadIds = new HashSet();
  private MobihelpPrefs prefs;
  private BitmapCache imageCache;
  private Ticket ticket;
  private String ticketStatus;

  View.OnClickListener attachListener = new AttachClickListener(this);
  View.OnClickListener sendListener = new SendClickListener(this);
  View.OnClickListener closeYesListener = new CloseYesClickListener(this);
  View.OnClickListener closeNoListener = new CloseNoClickListener(this);
  View.OnClickListener newConversationListener = new NewConversationClickListener(this);

  /**
   * Cancelling the current timer first keeps at most one timer started here running at a time; the
   * fixed 300000 and the interval are passed on to PollTimer unchanged.
   */
  void startPolling(long interval)
  {
    stopPolling();
    this.pollTimer = new PollTimer(this, 300000L, interval, interval);
    this.pollTimer.start();
  }

  /**
   * noClicked defaults to false when there is no saved state or the key is missing.
   */
  private void restoreState(Bundle savedState)
  {
    if ((savedState == null) || (!savedState.containsKey("onNoClicked"))) {
      this.noClicked = false;
    } else
      this.noClicked = savedState.getBoolean("onNoClicked");
  }

  /**
   * "4" shows only the close confirmation group, "5" shows only the new-conversation group, and any
   * other value, including null, shows the reply group.
   */
  void showGroup(String state) {
    if ("4".equals(state))
    {
      this.replyGroup.setVisibility(View.GONE);
      this.closeConfirmationGroup.setVisibility(View.VISIBLE);
      this.newConversationGroup.setVisibility(View.GONE);
    }
    else if ("5".equals(state))
    {
      this.replyGroup.setVisibility(View.GONE);
      this.closeConfirmationGroup.setVisibility(View.GONE);
      this.newConversationGroup.setVisibility(View.VISIBLE);
    } else {
      this.replyGroup.setVisibility(View.VISIBLE);
      this.closeConfirmationGroup.setVisibility(View.GONE);
      this.newConversationGroup.setVisibility(View.GONE);
    }
  }

  /**
   * Reads this.prefs, so onCreate must create prefs before calling this.
   */
  private void initViews() {
    this.listView = (ListView)findViewById(android.R.id.list);
    this.replyText = (EditText)findViewById(R.id.mobihelp_conversation_reply_text);
    this.replyGroup = findViewById(R.id.mobihelp_conversation_reply_group);
    this.newConversationGroup = findViewById(R.id.mobihelp_start_new_conversation_group);
    this.closeConfirmationGroup = findViewById(R.id.mobihelp_conversation_close_confirmation_group);
    this.attachImage = (ImageView)findViewById(R.id.mobihelp_conversation_attach_image);
    this.sendImage = (ImageView)findViewById(R.id.mobihelp_conversation_send_image_view);
    this.closeYes = (Button)findViewById(R.id.mobihelp_conversation_close_yes);
    this.closeNo = (Button)findViewById(R.id.mobihelp_conversation_close_no);
    this.newConversation = (Button)findViewById(R.id.mobihelp_conversation_new);
    this.replyText.setBackgroundResource(0);
    this.attachImage.setOnClickListener(this.attachListener);
    this.sendImage.setOnClickListener(this.sendListener);
    this.closeYes.setOnClickListener(this.closeYesListener);
    this.closeNo.setOnClickListener(this.closeNoListener);
    this.newConversation.setOnClickListener(this.newConversationListener);
    this.replyGroup.setVisibility(View.VISIBLE);
    this.newConversationGroup.setVisibility(View.GONE);
    this.closeConfirmationGroup.setVisibility(View.GONE);
    if (this.prefs.isEnhancedPrivacyModeEnabled())
      this.attachImage.setVisibility(View.GONE);
  }

  /**
   * Returns false only when the field exists and its trimmed text is empty; for "   " it sets the
   * error message and returns false, and with no field it returns true.
   */
  final boolean isReplyValid()
  {
    if ((this.replyText != null) && (this.replyText.getText().toString().trim().isEmpty())) {
      this.replyText.setError(getResources().getString(R.string.mobihelp_error_note_text_empty));
      return false;
    }
    return true;
  }

  /**
   * The reference is kept after cancel, so repeated calls, or calls before any start, do nothing
   * harmful.
   */
  final void stopPolling() {
    if (this.pollTimer != null)
      this.pollTimer.cancel();
  }

  /**
   * The result travels as a string extra that ServiceClient.getObject turns back into a
   * ServiceResult; a null result does nothing.
   */
  @Override
  protected void onEvent(Context context, Intent intent)
  {
    ServiceResult result = (ServiceResult)ServiceClient.getObject(intent.getExtras().getString("MobihelpServiceResult"));
    if ((result != null) && (!result.isNotSuspended()))
      MobihelpUtil.onAccountSuspended(this);
  }

  /**
   * Rows are replaced wholesale. The set unreadIds is refilled only when the loader is a
   * TicketLoader.
   */
  public void showNotes(Loader loader, List list)
  {
    // Clear-and-add keeps the list instance the adapter holds, so notifyDataSetChanged shows the
    // new rows.
    this.notes.clear();
    this.notes.addAll(list);
    this.unreadIds.clear();
    if ((loader instanceof TicketLoader))
      this.unreadIds.addAll(((TicketLoader)loader).getUnreadIds());
    this.adapter.notifyDataSetChanged();
    // Runs on every delivered result, so each load sends one mark-read request for the current
    // ticket.
    markNotesRead();
    if ((loader instanceof TicketLoader)) {
      this.ticket = ((TicketLoader)loader).getTicket();
      // If getTicket() returns null, ticketStatus keeps its previous value.
      if (this.ticket != null)
        this.ticketStatus = this.ticket.getStatus();
      // Once noClicked is set, incoming state no longer changes the visible group.
      if (!this.noClicked) {
        showGroup(this.ticketStatus);
      }
    }
  }

  @Override
  protected String[] getEventActions()
  {
    // The only action subscribed to, so it is the only event that reaches onEvent.
    return new String[] { "com.ralrolor.mobihelp.actions.AccountSuspensionResponseAction" };
  }

  /**
   * ticketId may be null when the launching intent lacked extras; the request is still sent, and
   * no result is read here.
   */
  void markNotesRead()
  {
    MarkReadRequest request = new MarkReadRequest();
    request.setTicketId(this.ticketId);
    ServiceClient.sendInBackground(this, request);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    Uri uri;
    // A cancel returns silently, and every other outcome of request 1 shows the invalid-image
    // toast.
    if (requestCode == 1)
    {
      if ((resultCode == RESULT_OK) && (data != null))
      {
        uri = data.getData();
        if (ImageUtil.isImage(uri))
        {
          // The picked URI is passed on as a string together with the ticket id; the 111 result
          // comes back to onActivityResult, where only request code 1 is acted on.
          Intent intent = new Intent(this, AttachmentHandlerActivity.class);
          intent.putExtra("EXTRA_FILE_URI", uri.toString());
          intent.putExtra("ticket_id", this.ticketId);
          startActivityForResult(intent, 111);
          return;
        }
      }
      else if (resultCode == RESULT_CANCELED)
      {
        return;
      }
      Toast.makeText(this, getString(R.string.mobihelp_error_invalid_image), Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Restores noClicked before onResume decides whether to start polling.
    restoreState(savedInstanceState);
    this.prefs = new MobihelpPrefs(this);
    // finish() only schedules the close, so the rest of onCreate still runs for a suspended
    // account.
    if (this.prefs.isAccountSuspended()) {
      MobihelpUtil.onAccountSuspended(this);
      finish();
    }
    setContentView(R.layout.mobihelp_activity_conversation);
    // Opening the conversation resets the stored unread count to 0.
    MobihelpUtil.setUnreadCount(this, 0);
    MobihelpUtil.init(this);
    initViews();
    Intent intent = getIntent();
    // The ticket fields are set only when all three extras are present. Otherwise ticketId stays
    // null and is still passed to the loader.
    if ((intent.hasExtra("ticket_id")) && (intent.hasExtra("ticket_desc")) && (intent.hasExtra("tickt_time"))) {
      this.ticketId = intent.getStringExtra("ticket_id");
      this.description = intent.getStringExtra("ticket_desc");
    }
    else {
      // ticketId is still null at this point, so the log shows null.
      Log.d("MOBIHELP", "TicketID " + this.ticketId + " Received for Processing without necessary Info");
    }
    this.imageCache = new BitmapCache();
    this.adapter = new NoteListAdapter(this, this.notes, this.imageCache, this.unreadIds);
    this.listView.setAdapter(this.adapter);
    // Removing the divider drawable and then setting a height of 10 leaves an empty 10-pixel gap
    // between rows.
    this.listView.setDivider(null);
    this.listView.setDividerHeight(10);
    Bundle bundle = new Bundle();
    bundle.putString("ticket_id", this.ticketId);
    // initLoader reuses a loader with id 1 if one exists, for example after rotation, and then
    // calls onCreateLoader only when none does.
    getSupportLoaderManager().initLoader(1, bundle, this);
    if (this.description != null) {
      // Titles are capped at 80 characters: a 120-character description shows its first 80, a
      // 30-character one shows whole.
      String title = this.description.substring(0, this.description.length() <= 80 ? this.description.length() : 80);
      getSupportActionBar().setTitle(title);
    }
  }

  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    // Cleared so a ticket from an earlier loader is not kept while the new one loads.
    this.ticket = null;
    return new TicketLoader(this, args.getString("ticket_id"));
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Drops all cached bitmaps, since nothing uses the cache after destruction.
    if (this.imageCache != null)
      this.imageCache.evictAll();
  }

  @Override
  public void onLoadFinished(Loader loader, Object data)
  {
    // The loader must deliver a List, or this cast throws.
    showNotes(loader, (List)data);
  }

  @Override
  public void onLoaderReset(Loader loader)
  {
    // ticketStatus is left unchanged, so the next showNotes can still choose a group if the new
    // ticket is null.
    this.ticket = null;
    this.notes.clear();
    this.unreadIds.clear();
    this.adapter.notifyDataSetChanged();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Delegates all menu handling to the superclass.
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Stops polling whenever the activity is not in the foreground; onResume restarts it.
    stopPolling();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Polling restarts at the shortest interval on every resume unless noClicked is set. onPause
    // cancels it.
    if (!this.noClicked)
      startPolling(14000L);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState)
  {
    // Stored under the key that restoreState(Bundle) reads back.
    savedInstanceState.putBoolean("onNoClicked", this.noClicked);
    super.onSaveInstanceState(savedInstanceState);
  }
}
