/*
 * Runs the Unity and Android sides by hand under Robolectric, taking its inputs from -D system
 * properties. It sends two Unity3D messages and starts AlarmSysService with reminder extras. It
 * then fires every alarm the service scheduled and prints the alarms and the notifications they
 * produce.
 */
package com.weltano.heroera;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.weltano.heroera.service.AlarmSysService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.time.Instant;

import platform.common.U3DCallback;
import platform.common.Unity3D;

/**
 * The start: does the hosts' part, Unity's and Android's, with the values given as -D options.
 * Its name keeps it out of a plain "mvn test"; the README shows how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		String given = System.getProperty("data", "");
		// An empty property gives no data items rather than one empty string, since "".split(",")
		// would yield a one-element array holding "".
		String[] data = given.isEmpty() ? new String[0] : given.split(",");
		// The callback property must match a U3DCallback constant exactly, or valueOf throws
		// IllegalArgumentException; the code defaults to 0.
		Unity3D.sendMessage(U3DCallback.valueOf(System.getProperty("callback", "Login")),
				Integer.parseInt(System.getProperty("code", "0")), (Object[]) data);
		Unity3D.sendMessage(System.getProperty("api", "showShop"), data);

		Intent intent = new Intent();
		String[][] extras = {{"startTime", "8:30"}, {"endTime", "22:00"}, {"title", "Daily reward"},
				{"content", "Your reward is waiting"}, {"Action", "com.weltano.heroera.ALARM"}, {"index", "1"}};
		for (String[] extra : extras)
			intent.putExtra(extra[0], System.getProperty(extra[0], extra[1]));
		// After create and startCommand the service has scheduled its alarms, which the loop below
		// reads back from the shadow AlarmManager.
		Robolectric.buildService(AlarmSysService.class, intent).create().startCommand(0, 1);

		Context context = RuntimeEnvironment.getApplication();
		for (ScheduledAlarm alarm : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			System.out.println("Alarm " + (alarm.type == AlarmManager.RTC_WAKEUP ? "RTC_WAKEUP" : alarm.type)
					+ ", first ring " + Instant.ofEpochMilli(alarm.triggerAtTime)
					+ ", every " + Duration.ofMillis(alarm.interval));
			// Sending the PendingIntent takes the place of the alarm going off, but the broadcast
			// is only delivered once the main looper runs, hence the idle call below.
			alarm.operation.send();
		}
		shadowOf(Looper.getMainLooper()).idle();

		// Title and text come from the extras that Notification.Builder fills from setContentTitle
		// and setContentText.
		for (Notification shown : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications())
			System.out.println("Notification: " + shown.extras.getString(Notification.EXTRA_TITLE)
					+ " / " + shown.extras.getString(Notification.EXTRA_TEXT));
	}
}
