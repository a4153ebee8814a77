package com.ralrolor.mobihelp.service.c;

/**
 * Marks all notes of the ticket read.
 */
public class n extends a
{
  @Override
  public String bq()
  {
    return "/tickets/" + this.t + "/read";
  }

  @Override
  public String[] br()
  {
    return new String[0];
  }
}
