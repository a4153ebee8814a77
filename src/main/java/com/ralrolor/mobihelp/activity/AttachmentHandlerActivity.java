/*
 * Previews a picked image and sends it as an image note of a ticket. onCreate reads the content
 * URI and ticket id from the intent and decodes the image into the preview. The Send button starts
 * an AsyncTask: on a background thread readFile loads the whole file and NoteRequest carries it as
 * Base64 through ServiceClient.send. Back on the main thread a reload of the ticket is broadcast,
 * RESULT_OK is set and the screen closes. If the file can't be opened, the screen shows an error
 * and closes at once.
 */
package com.ralrolor.mobihelp.activity;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.e.MobihelpUtil;
import com.ralrolor.mobihelp.service.b.ServiceClient;
import com.ralrolor.mobihelp.service.c.NoteRequest;
import com.ralrolor.mobihelp.service.c.ServiceResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picked image (extra EXTRA_FILE_URI) and sends it as an image note of the ticket
 * (extra ticket_id), then finishes with RESULT_OK.
 */
public class AttachmentHandlerActivity extends AppCompatActivity
{
  private Uri fileUri;
  private String ticketId;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mobihelp_activity_attachment_handler);
    // The extra is a URI in string form; the same Uri is opened twice, once for the preview here
    // and again in readFile when sending.
    this.fileUri = Uri.parse(getIntent().getStringExtra("EXTRA_FILE_URI"));
    this.ticketId = getIntent().getStringExtra("ticket_id");
    try {
      // A URI the resolver can't open throws FileNotFoundException, an IOException, so it lands in
      // the catch below; a stream that opens but isn't a decodable image gives a null bitmap and
      // an empty preview instead.
      InputStream in = getContentResolver().openInputStream(this.fileUri);
      ((ImageView)findViewById(R.id.mobihelp_attachment_image)).setImageBitmap(BitmapFactory.decodeStream(in));
      in.close();
    } catch (IOException ex) {
      Toast.makeText(this, getString(R.string.mobihelp_error_invalid_image), Toast.LENGTH_LONG).show();
      finish();
      // Returning here keeps the Send listener from being attached to a screen that is already
      // finishing.
      return;
    }
    findViewById(R.id.mobihelp_attachment_send).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Disabling the button before starting the task keeps repeated taps from sending the same
        // image more than once.
        view.setEnabled(false);
        AttachmentHandlerActivity.this.sendAttachment();
      }
    });
  }

  private void sendAttachment()
  {
    new AsyncTask<Void, Void, ServiceResult>()
    {
      @Override
      protected ServiceResult doInBackground(Void... params)
      {
        NoteRequest note = new NoteRequest();
        note.setTicketId(AttachmentHandlerActivity.this.ticketId);
        try {
          note.setImage(readFile(), AttachmentHandlerActivity.this.fileUri.getLastPathSegment());
        } catch (IOException ex) {
          // Null stands only for a failed file read; a failed server call still returns a
          // ServiceResult, so only a read failure reaches the error toast.
          return null;
        }
        return ServiceClient.send(AttachmentHandlerActivity.this, note);
      }

      @Override
      protected void onPostExecute(ServiceResult result)
      {
        if (result == null) {
          Toast.makeText(AttachmentHandlerActivity.this, getString(R.string.mobihelp_error_invalid_image), Toast.LENGTH_LONG).show();
          return;
        }
        // A delay of 0 posts the refresh broadcast at once, so a started TicketLoader for this
        // ticket reloads and lists the new note.
        MobihelpUtil.refreshTicket(AttachmentHandlerActivity.this, AttachmentHandlerActivity.this.ticketId, 0L);
        setResult(RESULT_OK);
        finish();
      }
    }.execute();
  }

  private byte[] readFile() throws IOException
  {
    InputStream in = getContentResolver().openInputStream(this.fileUri);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The file is copied in 8 KB chunks until read returns -1, so the whole image is held in
    // memory, and its Base64 form is about 4/3 of that size.
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) != -1; )
      out.write(buffer, 0, n);
    in.close();
    return out.toByteArray();
  }
}
