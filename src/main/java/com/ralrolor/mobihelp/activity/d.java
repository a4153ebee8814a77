package com.ralrolor.mobihelp.activity;

import android.os.AsyncTask;
import android.view.View;

import com.ralrolor.mobihelp.service.c.i;

class d
  implements View.OnClickListener
{
  final ConversationActivity K;

  d(ConversationActivity activity)
  {
    this.K = activity;
  }

  /**
   * "Yes, resolved": closes the ticket on the server and, once it is closed, offers a new
   * conversation.
   */
  @Override
  public void onClick(View view)
  {
    final String ticketId = this.K.g_3;
    new AsyncTask<Void, Void, i>()
    {
      @Override
      protected i doInBackground(Void... params)
      {
        return com.ralrolor.mobihelp.service.b.c.b(d.this.K, "/tickets/" + ticketId + "/close", new String[0]);
      }

      @Override
      protected void onPostExecute(i result)
      {
        if (result.bb())
          ConversationActivity.access$5800(d.this.K, "5");
      }
    }.execute();
  }
}
