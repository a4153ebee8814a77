package com.ralrolor.mobihelp.service.c;

/**
 * A POST to the support server about one ticket, as ServiceClient runs it.
 */
public abstract class TicketRequest
{
  String ticketId;

  public void setTicketId(String ticketId)
  {
    this.ticketId = ticketId;
  }

  /**
   * The path under the API base.
   */
  public abstract String getPath();

  /**
   * Form fields as name, value, name, value...; the account is added by ServiceClient.
   */
  public abstract String[] getForm();
}
