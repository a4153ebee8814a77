package com.ralrolor.mobihelp.e;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.ralrolor.mobihelp.R;

public class MobihelpUtil
{
  /**
   * Local broadcast that makes the running TicketLoader of the ticket in extra ticket_id reload.
   */
  public static final String ACTION_TICKET_REFRESH = "com.ralrolor.mobihelp.actions.TicketRefreshAction";

  /**
   * The application context registered by init(Context).
   */
  public static Context appContext;

  /**
   * Stores the count of unread support notes; opening a conversation sets it to 0.
   */
  public static void setUnreadCount(Context context, int unreadCount)
  {
    new MobihelpPrefs(context).setUnreadCount(unreadCount);
  }

  /**
   * Registers the application context for code that has none at hand (ImageUtil).
   */
  public static void init(Context context)
  {
    appContext = context.getApplicationContext();
  }

  /**
   * Whether a network is connected; when it is not and showMessage is set, says so in a toast.
   */
  public static boolean isNetworkAvailable(Context context, boolean showMessage)
  {
    NetworkInfo network = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    boolean up = (network != null) && (network.isConnected());
    if ((!up) && (showMessage))
      Toast.makeText(context, R.string.mobihelp_error_no_network, Toast.LENGTH_SHORT).show();
    return up;
  }

  /**
   * Fetches the ticket's notes again after delay ms: the running TicketLoader of the ticket
   * reloads.
   */
  public static void refreshTicket(Context context, String ticketId, long delay)
  {
    final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
    final Intent intent = new Intent(ACTION_TICKET_REFRESH).putExtra("ticket_id", ticketId);
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        manager.sendBroadcast(intent);
      }
    }, delay);
  }

  /**
   * The support server said the account is suspended: tells the user and remembers it, so
   * ConversationActivity closes at start from now on.
   */
  public static void onAccountSuspended(Context context)
  {
    Toast.makeText(context, R.string.mobihelp_error_account_suspended, Toast.LENGTH_LONG).show();
    new MobihelpPrefs(context).setAccountSuspended(true);
  }
}
