package com.ralrolor.mobihelp.service.c;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The answer of one support server call: HTTP status (-1 when the server was not reached) and
 * JSON body.
 */
public class i implements Serializable
{
  private static final long serialVersionUID = 1L;
  private final int a;
  private final String b;

  public i(int status, String body)
  {
    this.a = status;
    this.b = body;
  }

  /**
   * False when the server refused the call because the account is suspended.
   */
  public boolean ba()
  {
    return !((this.a == 403) && (bc().optBoolean("suspended")));
  }

  public boolean bb()
  {
    return (this.a >= 200) && (this.a < 300);
  }

  /**
   * The body as JSON; empty when there is none.
   */
  public JSONObject bc()
  {
    try {
      return new JSONObject(this.b);
    } catch (Exception ex) {
      return new JSONObject();
    }
  }
}
