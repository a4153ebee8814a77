package com.ralrolor.mobihelp.e;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Mobihelp settings, kept in the shared preferences "mobihelp".
 */
public class MobihelpPrefs
{
  private final SharedPreferences prefs;
  private final String packageName;

  public MobihelpPrefs(Context context)
  {
    this.prefs = context.getSharedPreferences("mobihelp", Context.MODE_PRIVATE);
    this.packageName = context.getPackageName();
  }

  public boolean isEnhancedPrivacyModeEnabled()
  {
    return this.prefs.getBoolean("enhanced_privacy_mode", false);
  }

  /**
   * True once the support server has said that the account is suspended.
   */
  public boolean isAccountSuspended()
  {
    return this.prefs.getBoolean("account_suspended", false);
  }

  void setAccountSuspended(boolean suspended)
  {
    this.prefs.edit().putBoolean("account_suspended", suspended).apply();
  }

  void setUnreadCount(int unreadCount)
  {
    this.prefs.edit().putInt("unread_count", unreadCount).apply();
  }

  /**
   * The account the support server knows this app by; the package name when none is stored.
   */
  public String getAccount()
  {
    return this.prefs.getString("account", this.packageName);
  }
}
