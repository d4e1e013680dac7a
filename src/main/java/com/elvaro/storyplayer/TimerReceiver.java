/*
 * Handles the alarm broadcast: writes a wake-up message into the started TimerActivity if one is
 * left, calls clearNpanel, then ends the whole process.
 */
package com.elvaro.storyplayer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class TimerReceiver extends WakefulBroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

    TimerActivity inst = TimerActivity.instance();
    // Null if no started TimerActivity is left in this process.
    if (inst != null) {
      inst.setAlarmText("Alarm! Wake up! Wake up!");
    }
    AndroidBuildingMusicPlayerActivity.clearNpanel();
    // Must stay last, since no code after exit runs.
    System.exit(0);


  }


}
