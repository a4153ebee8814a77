package com.ralrolor.mobihelp.service.c;

/**
 * Marks all notes of the ticket read.
 */
public class MarkReadRequest extends TicketRequest
{
  @Override
  public String getPath()
  {
    return "/tickets/" + this.ticketId + "/read";
  }

  @Override
  public String[] getForm()
  {
    return new String[0];
  }
}
