package com.ralrolor.mobihelp.activity;

import android.view.View;

class c
  implements View.OnClickListener
{
  final ConversationActivity K;

  c(ConversationActivity activity)
  {
    this.K = activity;
  }

  /**
   * Sending restarts polling at 14000 ms, so the interval starts doubling again from the shortest
   * step.
   */
  @Override
  public void onClick(View view)
  {
    this.K.h.setError(null);
    if (this.K.k())
    {
      ConversationActivity.access$5000(this.K, 14000L);
      String text = this.K.h.getText().toString().trim();
      // The field is cleared before the reply is handed to h.
      this.K.h.setText("");
      com.ralrolor.mobihelp.service.c.o reply = new com.ralrolor.mobihelp.service.c.o();
      reply.r(this.K.g_3);
      reply.setText(text);
      new h(this.K).execute(new com.ralrolor.mobihelp.service.c.o[] { reply });
    }
  }
}
