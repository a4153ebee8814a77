package com.ralrolor.mobihelp.service.c;

import android.util.Base64;

/**
 * A note to add to the ticket: a text, or an image file.
 */
public class NoteRequest extends TicketRequest
{
  private String text;
  private String image;
  private String fileName;

  public void setText(String text)
  {
    this.text = text;
  }

  /**
   * Makes this an image note with the file's bytes.
   */
  public void setImage(byte[] data, String fileName)
  {
    this.image = Base64.encodeToString(data, Base64.NO_WRAP);
    this.fileName = fileName;
  }

  @Override
  public String getPath()
  {
    return "/tickets/" + this.ticketId + "/notes";
  }

  @Override
  public String[] getForm()
  {
    if (this.image != null)
      return new String[] { "image", this.image, "file_name", this.fileName };
    return new String[] { "text", this.text };
  }
}
