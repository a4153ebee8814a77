package com.ralrolor.mobihelp.service.c;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The answer of one support server call: HTTP status (-1 when the server was not reached) and
 * JSON body.
 */
public class ServiceResult implements Serializable
{
  private static final long serialVersionUID = 1L;
  private final int status;
  private final String body;

  public ServiceResult(int status, String body)
  {
    this.status = status;
    this.body = body;
  }

  /**
   * False when the server refused the call because the account is suspended.
   */
  public boolean isNotSuspended()
  {
    return !((this.status == 403) && (getJson().optBoolean("suspended")));
  }

  public boolean isSuccessful()
  {
    return (this.status >= 200) && (this.status < 300);
  }

  /**
   * The body as JSON; empty when there is none.
   */
  public JSONObject getJson()
  {
    try {
      return new JSONObject(this.body);
    } catch (Exception ex) {
      return new JSONObject();
    }
  }
}
