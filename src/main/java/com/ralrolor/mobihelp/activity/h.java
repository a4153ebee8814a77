package com.ralrolor.mobihelp.activity;

import android.os.AsyncTask;

import com.ralrolor.mobihelp.service.c.i;
import com.ralrolor.mobihelp.service.c.o;

/**
 * Sends a note in the background, then asks for the ticket's notes again.
 */
class h extends AsyncTask<o, Void, i>
{
  final ConversationActivity K;

  h(ConversationActivity activity)
  {
    this.K = activity;
  }

  @Override
  protected i doInBackground(o... notes)
  {
    return com.ralrolor.mobihelp.service.b.c.b(this.K, notes[0]);
  }

  @Override
  protected void onPostExecute(i result)
  {
    com.ralrolor.mobihelp.e.u.a(this.K, this.K.g_3, 0L);
  }
}
