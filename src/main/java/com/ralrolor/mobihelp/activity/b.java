package com.ralrolor.mobihelp.activity;

import android.content.Intent;
import android.view.View;

class b
  implements View.OnClickListener
{
  final ConversationActivity K;

  b(ConversationActivity activity)
  {
    this.K = activity;
  }

  /**
   * Opens an image picker; ConversationActivity.onActivityResult handles request code 1.
   */
  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("image/*");
    this.K.startActivityForResult(intent, 1);
  }
}
