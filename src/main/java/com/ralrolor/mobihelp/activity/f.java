package com.ralrolor.mobihelp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.ralrolor.mobihelp.service.c.i;

import org.json.JSONObject;

class f
  implements View.OnClickListener
{
  final ConversationActivity K;

  f(ConversationActivity activity)
  {
    this.K = activity;
  }

  /**
   * Creates a new ticket with the closed ticket's description, opens it and closes this screen.
   */
  @Override
  public void onClick(View view)
  {
    final String description = this.K.getIntent().getStringExtra("ticket_desc");
    new AsyncTask<Void, Void, i>()
    {
      @Override
      protected i doInBackground(Void... params)
      {
        return com.ralrolor.mobihelp.service.b.c.b(f.this.K, "/tickets", new String[] { "description", description });
      }

      @Override
      protected void onPostExecute(i result)
      {
        if (!result.bb())
          return;
        JSONObject ticket = result.bc().optJSONObject("ticket");
        Intent intent = new Intent(f.this.K, ConversationActivity.class);
        intent.putExtra("ticket_id", ticket.optString("id"));
        intent.putExtra("ticket_desc", ticket.optString("description"));
        intent.putExtra("tickt_time", System.currentTimeMillis());
        f.this.K.startActivity(intent);
        f.this.K.finish();
      }
    }.execute();
  }
}
