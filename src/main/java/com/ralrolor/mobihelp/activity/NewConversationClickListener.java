/*
 * Button handler that opens a new conversation: on a background thread it POSTs a new ticket whose
 * description is copied from the current one, and on a 2xx answer it starts a fresh
 * ConversationActivity for the created ticket and finishes this one.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.ralrolor.mobihelp.service.b.ServiceClient;
import com.ralrolor.mobihelp.service.c.ServiceResult;

import org.json.JSONObject;

class NewConversationClickListener
  implements View.OnClickListener
{
  final ConversationActivity activity;

  NewConversationClickListener(ConversationActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Creates a new ticket with the closed ticket's description, opens it and closes this screen.
   */
  @Override
  public void onClick(View view)
  {
    // The description is read on the main thread, before the task starts, from the extra the
    // current conversation was opened with.
    final String description = this.activity.getIntent().getStringExtra("ticket_desc");
    new AsyncTask<Void, Void, ServiceResult>()
    {
      @Override
      protected ServiceResult doInBackground(Void... params)
      {
        // The form pairs "description" with its value, and ServiceClient.call adds the account; a
        // non-null form makes the call a POST.
        return ServiceClient.call(NewConversationClickListener.this.activity, "/tickets", new String[] { "description", description });
      }

      @Override
      protected void onPostExecute(ServiceResult result)
      {
        if (!result.isSuccessful())
          return;
        // The created ticket's id and description come from the "ticket" object of the response
        // body.
        JSONObject ticket = result.getJson().optJSONObject("ticket");
        Intent intent = new Intent(NewConversationClickListener.this.activity, ConversationActivity.class);
        intent.putExtra("ticket_id", ticket.optString("id"));
        intent.putExtra("ticket_desc", ticket.optString("description"));
        intent.putExtra("tickt_time", System.currentTimeMillis());
        NewConversationClickListener.this.activity.startActivity(intent);
        // Finishing means Back from the new conversation doesn't return to the closed one.
        NewConversationClickListener.this.activity.finish();
      }
    }.execute();
  }
}
