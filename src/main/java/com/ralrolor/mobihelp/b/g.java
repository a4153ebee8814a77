package com.ralrolor.mobihelp.b;

/**
 * A support ticket. Status "4" is resolved, "5" is closed, anything else is open.
 */
public class g
{
  private final String a;
  private final String b;
  private final String c;

  public g(String id, String description, String status)
  {
    this.a = id;
    this.b = description;
    this.c = status;
  }

  public String am()
  {
    return this.c;
  }
}
