/*
 * Fires the alarm set through TimerActivity while a player screen exists, and checks the
 * receiver's effects: the alarm text shown, the notification panel emptied and the process exit
 * status. A temporary SecurityManager turns System.exit into an exception so the test survives to
 * assert.
 */
package com.elvaro.storyplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.TimePicker;
import java.security.Permission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerReceiverTest {
  /**
   * Stays -1 unless checkExit ran.
   */
  private int exitStatus = -1;

  @Test
  public void firedTimerShowsAlarmClearsPanelAndExits() throws Exception {
    TimerActivity timer = Robolectric.buildActivity(TimerActivity.class).setup().get();
    Activity player =
        Robolectric.buildActivity(AndroidBuildingMusicPlayerActivity.class).setup().get();
    NotificationManager panel = player.getSystemService(NotificationManager.class);
    // A posted notification makes the panel clearing observable.
    panel.notify(1, new Notification.Builder(player)
        .setSmallIcon(android.R.drawable.ic_media_play).build());
    ((TimePicker) timer.findViewById(R.id.alarmTimePicker)).setCurrentMinute(1);
    timer.findViewById(R.id.alarmToggle).performClick();
    PendingIntent alarm =
        shadowOf(timer.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation;

    // checkPermission is emptied so installing and later removing this manager is itself allowed.
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission permission) {}

      @Override
      public void checkExit(int status) {
        exitStatus = status;
        // Throwing stops the exit; the catch below swallows it.
        throw new SecurityException("System.exit");
      }
    });
    try {
      alarm.send();
      // Runs the queued broadcast delivery on the main looper, where the receiver may call
      // System.exit.
      shadowOf(Looper.getMainLooper()).idle();
    } catch (SecurityException exited) {
    } finally {
      System.setSecurityManager(null);
    }

    assertEquals("Alarm! Wake up! Wake up!",
        ((TextView) timer.findViewById(R.id.alarmText)).getText().toString());
    assertEquals(0, shadowOf(panel).size());
    assertEquals(0, exitStatus);
  }
}
