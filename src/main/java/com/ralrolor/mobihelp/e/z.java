package com.ralrolor.mobihelp.e;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Mobihelp settings, kept in the shared preferences "mobihelp".
 */
public class z
{
  private final SharedPreferences a;
  private final String b;

  public z(Context context)
  {
    this.a = context.getSharedPreferences("mobihelp", Context.MODE_PRIVATE);
    this.b = context.getPackageName();
  }

  public boolean isEnhancedPrivacyModeEnabled()
  {
    return this.a.getBoolean("enhanced_privacy_mode", false);
  }

  /**
   * True once the support server has said that the account is suspended.
   */
  public boolean cp()
  {
    return this.a.getBoolean("account_suspended", false);
  }

  void a(boolean suspended)
  {
    this.a.edit().putBoolean("account_suspended", suspended).apply();
  }

  void a(int unreadCount)
  {
    this.a.edit().putInt("unread_count", unreadCount).apply();
  }

  /**
   * The account the support server knows this app by; the package name when none is stored.
   */
  public String cn()
  {
    return this.a.getString("account", this.b);
  }
}
