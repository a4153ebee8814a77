/*
 * Background job for a ConversationActivity: it posts one note to the server, then broadcasts a
 * reload of the activity's ticket.
 */
package com.ralrolor.mobihelp.activity;

import android.os.AsyncTask;

import com.ralrolor.mobihelp.e.MobihelpUtil;
import com.ralrolor.mobihelp.service.b.ServiceClient;
import com.ralrolor.mobihelp.service.c.NoteRequest;
import com.ralrolor.mobihelp.service.c.ServiceResult;

/**
 * Sends a note in the background, then asks for the ticket's notes again.
 */
class SendNoteTask extends AsyncTask<NoteRequest, Void, ServiceResult>
{
  final ConversationActivity activity;

  SendNoteTask(ConversationActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected ServiceResult doInBackground(NoteRequest... notes)
  {
    // Only the first request passed to execute is sent.
    return ServiceClient.send(this.activity, notes[0]);
  }

  @Override
  protected void onPostExecute(ServiceResult result)
  {
    // The reload is requested whatever the result, so a failed send still refreshes the shown
    // notes.
    MobihelpUtil.refreshTicket(this.activity, this.activity.ticketId, 0L);
  }
}
