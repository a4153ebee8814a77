package com.ralrolor.mobihelp.activity;

import android.os.CountDownTimer;

import com.ralrolor.mobihelp.e.MobihelpUtil;

class PollTimer extends CountDownTimer
{
  final ConversationActivity activity;
  /**
   * Kept separately from the CountDownTimer interval so onFinish can double it.
   */
  final long interval;

  PollTimer(ConversationActivity activity, long millisInFuture, long countDownInterval, long interval)
  {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
    this.interval = interval;
  }

  /**
   * Starting from 14000 ms, the intervals are 14, 28, 56, 112, 224 and 448 seconds. 448000 is not
   * below 300000, so that sixth five-minute round is the last.
   */
  @Override
  public void onFinish()
  {
    // Restart with a doubled interval until it reaches five minutes
    if (this.interval < 300000L)
      this.activity.startPolling(2L * this.interval);
  }

  @Override
  public void onTick(long millisUntilFinished)
  {
    // Each tick acts only while a network is connected.
    if (MobihelpUtil.isNetworkAvailable(this.activity, false))
      MobihelpUtil.refreshTicket(this.activity, this.activity.ticketId, 0L);
  }
}
