package com.ralrolor.mobihelp.service.c;

import android.util.Base64;

/**
 * A note to add to the ticket: a text, or an image file.
 */
public class o extends a
{
  private String u;
  private String v;
  private String w;

  public void setText(String text)
  {
    this.u = text;
  }

  /**
   * Makes this an image note with the file's bytes.
   */
  public void a(byte[] data, String fileName)
  {
    this.v = Base64.encodeToString(data, Base64.NO_WRAP);
    this.w = fileName;
  }

  @Override
  public String bq()
  {
    return "/tickets/" + this.t + "/notes";
  }

  @Override
  public String[] br()
  {
    if (this.v != null)
      return new String[] { "image", this.v, "file_name", this.w };
    return new String[] { "text", this.u };
  }
}
