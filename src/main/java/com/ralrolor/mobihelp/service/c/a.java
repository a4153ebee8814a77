package com.ralrolor.mobihelp.service.c;

/**
 * A POST to the support server about one ticket, as service.b.c runs it.
 */
public abstract class a
{
  String t;

  public void r(String ticketId)
  {
    this.t = ticketId;
  }

  /**
   * The path under the API base.
   */
  public abstract String bq();

  /**
   * Form fields as name, value, name, value...; the account is added by service.b.c.
   */
  public abstract String[] br();
}
