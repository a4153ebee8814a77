package com.ralrolor.mobihelp.b;

/**
 * A support ticket. Status "4" is resolved, "5" is closed, anything else is open.
 */
public class Ticket
{
  private final String id;
  private final String description;
  private final String status;

  public Ticket(String id, String description, String status)
  {
    this.id = id;
    this.description = description;
    this.status = status;
  }

  public String getStatus()
  {
    return this.status;
  }
}
