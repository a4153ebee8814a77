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
import com.ralrolor.mobihelp.service.c.i;
import com.ralrolor.mobihelp.service.c.o;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picked image (extra EXTRA_FILE_URI) and sends it as an image note of the ticket
 * (extra ticket_id), then finishes with RESULT_OK.
 */
public class AttachmentHandlerActivity extends AppCompatActivity
{
  private Uri a;
  private String b;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mobihelp_activity_attachment_handler);
    this.a = Uri.parse(getIntent().getStringExtra("EXTRA_FILE_URI"));
    this.b = getIntent().getStringExtra("ticket_id");
    try {
      InputStream in = getContentResolver().openInputStream(this.a);
      ((ImageView)findViewById(R.id.mobihelp_attachment_image)).setImageBitmap(BitmapFactory.decodeStream(in));
      in.close();
    } catch (IOException ex) {
      Toast.makeText(this, getString(R.string.mobihelp_error_invalid_image), Toast.LENGTH_LONG).show();
      finish();
      return;
    }
    findViewById(R.id.mobihelp_attachment_send).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        view.setEnabled(false);
        AttachmentHandlerActivity.this.c();
      }
    });
  }

  private void c()
  {
    new AsyncTask<Void, Void, i>()
    {
      @Override
      protected i doInBackground(Void... params)
      {
        o note = new o();
        note.r(AttachmentHandlerActivity.this.b);
        try {
          note.a(d(), AttachmentHandlerActivity.this.a.getLastPathSegment());
        } catch (IOException ex) {
          return null;
        }
        return com.ralrolor.mobihelp.service.b.c.b(AttachmentHandlerActivity.this, note);
      }

      @Override
      protected void onPostExecute(i result)
      {
        if (result == null) {
          Toast.makeText(AttachmentHandlerActivity.this, getString(R.string.mobihelp_error_invalid_image), Toast.LENGTH_LONG).show();
          return;
        }
        com.ralrolor.mobihelp.e.u.a(AttachmentHandlerActivity.this, AttachmentHandlerActivity.this.b, 0L);
        setResult(RESULT_OK);
        finish();
      }
    }.execute();
  }

  private byte[] d() throws IOException
  {
    InputStream in = getContentResolver().openInputStream(this.a);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) != -1; )
      out.write(buffer, 0, n);
    in.close();
    return out.toByteArray();
  }
}
