package com.elvaro.storyplayer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.util.Calendar;
import java.util.Date;

/**
 * Timer activity with TimePicker and AlarmManager
 */
@SuppressWarnings("ALL")
public class TimerActivity extends Activity {
  AlarmManager alarmManager;
  private TimePicker alarmTimePicker;
  private TextView alarmTextView;
  /**
   * Set in onStart so TimerReceiver can reach the visible activity; null before that and once
   * this activity is destroyed.
   */
  private static TimerActivity inst;
  private PendingIntent pendingIntent;
  public SharedPreferences prefs;


  /**
   * Get a reference to this activity
   *
   * @return reference to this activity
   */
  public static TimerActivity instance() {
    return inst;
  }

  @Override
  public void onStart() {
    super.onStart();
    inst = this;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (inst == this) {
      inst = null;
    }
  }

  /**
   * Set up UI elements and initialise variables
   *
   * @param savedInstanceState
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.timer);
    prefs = this.getSharedPreferences("com.elvaro.storyplayer", Context.MODE_PRIVATE);
    // Epoch millis when the timer fires; 0 (the default) or a past time means no timer is active.
    long timeOff = prefs.getLong("timeOff", 0);

    alarmTimePicker = findViewById(R.id.alarmTimePicker);
    alarmTextView = findViewById(R.id.alarmText);
    ToggleButton alarmToggle = findViewById(R.id.alarmToggle);

    alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

    alarmTimePicker.setIs24HourView(true);
    Calendar calendar = Calendar.getInstance();

    // Only a future stored time restores the running state; otherwise the picker starts at 0:00.
    if (timeOff > calendar.getTimeInMillis()) {
      Calendar offCalendar = Calendar.getInstance();
      offCalendar.setTime(new Date(timeOff));

      // The picker shows remaining time, not clock time, in the clock's minutes plus a day across
      // midnight: now 22:10, timeOff 23:40 gives 1 hour 30 minutes.
      int left = (offCalendar.get(Calendar.HOUR_OF_DAY) - calendar.get(Calendar.HOUR_OF_DAY)) * 60
          + offCalendar.get(Calendar.MINUTE) - calendar.get(Calendar.MINUTE);
      if (left < 0) {
        left += 24 * 60;
      }
      int hours = left / 60;
      int mins = left % 60;

      alarmTimePicker.setCurrentHour(hours);
      alarmTimePicker.setCurrentMinute(mins);
      alarmToggle.setChecked(true);
      alarmTimePicker.setEnabled(false);

    } else {
      alarmTimePicker.setCurrentHour(0);
      alarmTimePicker.setCurrentMinute(0);
    }

  }


  /**
   * Start or cancel the alarm when the toggle button is clicked
   *
   * @param view
   */
  public void onToggleClicked(View view) {
    if (((ToggleButton) view).isChecked()) {
      alarmTimePicker.setEnabled(false);

      Log.d("MyActivity", "Alarm On");

      Calendar calendar = Calendar.getInstance();
      // The picker value is a duration added to now: 1:30 at 22:10 fires at 23:40.
      calendar.add(Calendar.HOUR_OF_DAY, alarmTimePicker.getCurrentHour());
      calendar.add(Calendar.MINUTE, alarmTimePicker.getCurrentMinute());

      Intent myIntent = new Intent(TimerActivity.this, TimerReceiver.class);
      // Same Intent and request code 0 as the cancel branch, so a later instance rebuilds a
      // matching PendingIntent.
      pendingIntent = PendingIntent.getBroadcast(TimerActivity.this, 0, myIntent, 0);
      long timeInMillis = calendar.getTimeInMillis();
      // RTC does not wake the device; if it is asleep, delivery waits until it wakes.
      alarmManager.set(AlarmManager.RTC, timeInMillis, pendingIntent);

      SharedPreferences.Editor edit = prefs.edit();
      // Persisted so onCreate can restore the countdown after the activity is recreated.
      edit.putLong("timeOff", timeInMillis);
      edit.apply();

    } else {
      alarmTimePicker.setEnabled(true);
      // The alarm may have been set by an earlier instance of this activity
      if (pendingIntent == null) {
        Intent myIntent = new Intent(TimerActivity.this, TimerReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(TimerActivity.this, 0, myIntent, 0);
      }
      alarmManager.cancel(pendingIntent);
      setAlarmText("");
      Log.d("MyActivity", "Alarm Off");

      SharedPreferences.Editor edit1 = prefs.edit();
      // Storing "now" rather than a future time makes onCreate treat the timer as off.
      edit1.putLong("timeOff", Calendar.getInstance().getTimeInMillis());
      edit1.apply();

      alarmTimePicker.setCurrentHour(0);
      alarmTimePicker.setCurrentMinute(0);
    }
  }

  /**
   * Display the given alarm text
   *
   * @param alarmText Text to show
   */
  public void setAlarmText(String alarmText) {
    alarmTextView.setText(alarmText);
  }

}
