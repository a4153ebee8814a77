package com.ralrolor.mobihelp.activity;

import android.os.CountDownTimer;

class g extends CountDownTimer
{
  final ConversationActivity K;
  /**
   * Kept separately from the CountDownTimer interval so onFinish can double it.
   */
  final long L;

  g(ConversationActivity activity, long millisInFuture, long countDownInterval, long interval)
  {
    super(millisInFuture, countDownInterval);
    this.K = activity;
    this.L = interval;
  }

  /**
   * Starting from 14000 ms, the intervals are 14, 28, 56, 112, 224 and 448 seconds. 448000 is not
   * below 300000, so that sixth five-minute round is the last.
   */
  @Override
  public void onFinish()
  {
    // Restart with a doubled interval until it reaches five minutes
    if (this.L < 300000L)
      ConversationActivity.access$5000(this.K, 2L * this.L);
  }

  @Override
  public void onTick(long millisUntilFinished)
  {
    // Each tick acts only when u.a(K, false) returns true.
    if (com.ralrolor.mobihelp.e.u.a(this.K, false))
      com.ralrolor.mobihelp.e.u.a(this.K, this.K.g_3, 0L);
  }
}
