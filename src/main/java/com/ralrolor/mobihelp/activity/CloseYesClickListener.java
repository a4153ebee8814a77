/*
 * Button handler that sends a close request for the activity's ticket on a background thread and,
 * when the server answers with a 2xx status, switches the activity's view to group "5".
 */
package com.ralrolor.mobihelp.activity;

import android.os.AsyncTask;
import android.view.View;

import com.ralrolor.mobihelp.service.b.ServiceClient;
import com.ralrolor.mobihelp.service.c.ServiceResult;

class CloseYesClickListener
  implements View.OnClickListener
{
  final ConversationActivity activity;

  CloseYesClickListener(ConversationActivity activity)
  {
    this.activity = activity;
  }

  /**
   * "Yes, resolved": closes the ticket on the server and, once it is closed, offers a new
   * conversation.
   */
  @Override
  public void onClick(View view)
  {
    final String ticketId = this.activity.ticketId;
    new AsyncTask<Void, Void, ServiceResult>()
    {
      @Override
      protected ServiceResult doInBackground(Void... params)
      {
        // An empty form array rather than null makes ServiceClient.call a POST that carries only
        // the account field.
        return ServiceClient.call(CloseYesClickListener.this.activity, "/tickets/" + ticketId + "/close", new String[0]);
      }

      @Override
      protected void onPostExecute(ServiceResult result)
      {
        if (result.isSuccessful())
          CloseYesClickListener.this.activity.showGroup("5");
      }
    }.execute();
  }
}
