/*
 * Stores the notification service statically when the player screen is created, so a static call
 * can later cancel every notification the app has posted.
 */
package com.elvaro.storyplayer;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;

/**
 * The player's screen; TimerReceiver only clears its notifications.
 */
public class AndroidBuildingMusicPlayerActivity extends Activity {
  /** Null until a player has been created in this process. */
  private static NotificationManager notificationManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Looked up here because clearNpanel is static and has no Context of its own.
    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
  }

  /**
   * Clear the player's notifications from the notification panel
   */
  public static void clearNpanel() {
    if (notificationManager != null) {
      notificationManager.cancelAll();
    }
  }

}
