/*
 * Drives TimerActivity under Robolectric and checks what toggle clicks leave in AlarmManager, in
 * the "timeOff" preference and on screen. Each test calls open() for a fresh activity and its
 * views, or first seeds "timeOff" to test reopening. Picker values are a duration from now, so
 * expected times are bracketed by clock readings taken before and after the action.
 */
package com.elvaro.storyplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {
  private static final long MINUTE = 60_000;
  private final Context app = RuntimeEnvironment.getApplication();
  /**
   * Same preference file and key the activity reads and writes, so tests can seed or inspect the
   * stored switch-off time.
   */
  private final SharedPreferences prefs = app.getSharedPreferences("com.elvaro.storyplayer", 0);
  private final ShadowAlarmManager alarms =
      shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
  private TimePicker picker;
  private ToggleButton toggle;
  private TextView text;

  private void open() {
    Intent launcher = app.getPackageManager().getLaunchIntentForPackage("com.elvaro.storyplayer");
    assertNotNull(launcher);
    TimerActivity activity = Robolectric.buildActivity(TimerActivity.class, launcher).setup().get();
    picker = activity.findViewById(R.id.alarmTimePicker);
    toggle = activity.findViewById(R.id.alarmToggle);
    text = activity.findViewById(R.id.alarmText);
  }

  private void assertOff() {
    assertEquals(0, (int) picker.getCurrentHour());
    assertEquals(0, (int) picker.getCurrentMinute());
    assertTrue(picker.isEnabled());
    assertFalse(toggle.isChecked());
  }

  @Test
  public void opensAtZeroOff() {
    open();
    assertTrue(picker.is24HourView());
    assertOff();
    assertEquals("", text.getText().toString());
  }

  @Test
  public void toggleOnSetsAlarmAfterPickedDuration() {
    open();
    picker.setCurrentHour(1);
    picker.setCurrentMinute(30);
    // 1 h 30 min is 90 minutes, or 5,400,000 ms; this lower bound is read before the click and the
    // upper bound after it.
    long before = System.currentTimeMillis() + 90 * MINUTE;
    toggle.performClick();

    ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
    assertEquals(AlarmManager.RTC, alarm.type);
    assertTrue(alarm.triggerAtTime >= before);
    assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 90 * MINUTE);
    assertEquals(TimerReceiver.class.getName(),
        shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    assertEquals(alarm.triggerAtTime, prefs.getLong("timeOff", 0));
    assertFalse(picker.isEnabled());
  }

  @Test
  public void toggleOffOnLaterInstanceCancelsAlarm() {
    open();
    picker.setCurrentMinute(30);
    toggle.performClick();
    // Builds a new activity, so the cancel below must succeed from an instance that never set the
    // alarm.
    open();
    // Puts the alarm message in place so the click can be seen to clear it.
    text.setText("Alarm! Wake up! Wake up!");
    long before = System.currentTimeMillis();
    toggle.performClick();

    assertNull(alarms.peekNextScheduledAlarm());
    assertEquals("", text.getText().toString());
    // Turning off rewrites timeOff to the moment of the click rather than leaving the old trigger
    // time.
    assertTrue(prefs.getLong("timeOff", 0) >= before);
    assertTrue(prefs.getLong("timeOff", 0) <= System.currentTimeMillis());
    assertOff();
  }

  @Test
  public void reopenShowsTimeLeft() {
    // 23 h 59 min ahead is 1439 minutes; the picker should show the remaining time with the toggle
    // already on.
    prefs.edit().putLong("timeOff", System.currentTimeMillis() + (23 * 60 + 59) * MINUTE).commit();
    open();
    int left = picker.getCurrentHour() * 60 + picker.getCurrentMinute();
    // The clock's minute may turn between storing and reopening.
    assertTrue(left == 23 * 60 + 59 || left == 23 * 60 + 58);
    assertTrue(toggle.isChecked());
    assertFalse(picker.isEnabled());
  }

  @Test
  public void pastTimeOffOpensOff() {
    // A switch-off time one minute in the past counts as no running timer.
    prefs.edit().putLong("timeOff", System.currentTimeMillis() - MINUTE).commit();
    open();
    assertOff();
  }
}
