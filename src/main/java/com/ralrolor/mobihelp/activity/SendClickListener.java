/*
 * Sends the conversation's reply. Once ConversationActivity.isReplyValid() accepts the field, it
 * restarts polling, empties the field and hands a text NoteRequest for the activity's ticket to
 * SendNoteTask.
 */
package com.ralrolor.mobihelp.activity;

import android.view.View;

import com.ralrolor.mobihelp.service.c.NoteRequest;

class SendClickListener
  implements View.OnClickListener
{
  final ConversationActivity activity;

  SendClickListener(ConversationActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.replyText.setError(null);
    if (this.activity.isReplyValid())
    {
      // Polling restarts at 14 s, and PollTimer doubles the interval: 28, 56, 112, 224, then 448
      // s, after which it stops.
      this.activity.startPolling(14000L);
      String text = this.activity.replyText.getText().toString().trim();
      // The field is cleared before the reply is handed to SendNoteTask.
      this.activity.replyText.setText("");
      NoteRequest reply = new NoteRequest();
      reply.setTicketId(this.activity.ticketId);
      reply.setText(text);
      new SendNoteTask(this.activity).execute(reply);
    }
  }
}
