package com.ralrolor.mobihelp.activity;

import android.view.View;

class e
  implements View.OnClickListener
{
  final ConversationActivity K;

  e(ConversationActivity activity)
  {
    this.K = activity;
  }

  /**
   * "No, not resolved": from now on the reply group stays whatever status the server reports.
   */
  @Override
  public void onClick(View view)
  {
    this.K.E = true;
    ConversationActivity.access$5800(this.K, null);
  }
}
