/*
 * Base activity that ties one local broadcast receiver to the activity's lifetime: subclasses name
 * the actions, and every matching local broadcast is forwarded to their onEvent.
 */
package com.ralrolor.mobihelp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Receives the local broadcasts named by getEventActions() from onCreate until onDestroy and hands
 * each one to onEvent(Context, Intent) on the main thread.
 */
public abstract class EventfulActionBarActivity extends AppCompatActivity
{
  private final BroadcastReceiver receiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      EventfulActionBarActivity.this.onEvent(context, intent);
    }
  };

  protected abstract void onEvent(Context context, Intent intent);

  protected abstract String[] getEventActions();

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // getEventActions runs inside super.onCreate, so its result can't rely on anything a subclass
    // sets up after it calls super.
    IntentFilter filter = new IntentFilter();
    for (String action : getEventActions())
      filter.addAction(action);
    LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, filter);
  }

  @Override
  protected void onDestroy()
  {
    // Unregistering before super.onDestroy means no event is forwarded once the activity is being
    // torn down.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
    super.onDestroy();
  }
}
