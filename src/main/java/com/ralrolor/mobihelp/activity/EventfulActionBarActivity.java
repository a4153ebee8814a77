package com.ralrolor.mobihelp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Receives the local broadcasts named by i() from onCreate until onDestroy and hands each one to
 * a(Context, Intent) on the main thread.
 */
public abstract class EventfulActionBarActivity extends AppCompatActivity
{
  private final BroadcastReceiver n = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      EventfulActionBarActivity.this.a(context, intent);
    }
  };

  protected abstract void a(Context context, Intent intent);

  protected abstract String[] i();

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    IntentFilter filter = new IntentFilter();
    for (String action : i())
      filter.addAction(action);
    LocalBroadcastManager.getInstance(this).registerReceiver(this.n, filter);
  }

  @Override
  protected void onDestroy()
  {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.n);
    super.onDestroy();
  }
}
