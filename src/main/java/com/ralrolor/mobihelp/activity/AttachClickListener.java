/*
 * Click handler bound to one ConversationActivity: it starts the system content picker limited to
 * image MIME types, so the picked item comes back through that activity's result callback.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Intent;
import android.view.View;

class AttachClickListener
  implements View.OnClickListener
{
  final ConversationActivity activity;

  AttachClickListener(ConversationActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Opens an image picker; ConversationActivity.onActivityResult handles request code 1.
   */
  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("image/*");
    this.activity.startActivityForResult(intent, 1);
  }
}
