package com.ralrolor.mobihelp.activity;

import android.view.View;

class CloseNoClickListener
  implements View.OnClickListener
{
  final ConversationActivity activity;

  CloseNoClickListener(ConversationActivity activity)
  {
    this.activity = activity;
  }

  /**
   * "No, not resolved": from now on the reply group stays whatever status the server reports.
   */
  @Override
  public void onClick(View view)
  {
    this.activity.noClicked = true;
    this.activity.showGroup(null);
  }
}
