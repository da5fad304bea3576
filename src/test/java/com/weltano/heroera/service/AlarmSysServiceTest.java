/*
 * Checks AlarmSysService's scheduling under Robolectric with the clock fixed at 18:00 in UTC+8.
 * Each start sends one service command, and the tests read back the alarms held by the shadow
 * AlarmManager. One test also fires an alarm and reads the notification it leads to. Alarms are
 * kept per index, so a repeated start with the same index replaces its alarm rather than adding
 * one.
 */
package com.weltano.heroera.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.time.Instant;
import java.util.List;

/** The service's package is instrumented so that its clock is Robolectric's, set here. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.weltano.heroera.service")
public class AlarmSysServiceTest {

	/**
	 * Robolectric's application context, whose AlarmManager and NotificationManager are the
	 * shadowed ones the helpers read.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setClock() {
		// 18:00 in UTC+8.
		long now = Instant.parse("2026-12-16T10:00:00Z").toEpochMilli();
		// Advancing by the target minus the present uptime makes the shadow clock read exactly
		// that instant, which is the time the instrumented service sees.
		ShadowSystemClock.advanceBy(Duration.ofMillis(now - SystemClock.uptimeMillis()));
	}

	/**
	 * Only the start time, index and title vary between calls; the end time, content and action
	 * are the same every time.
	 */
	private static void start(String startTime, String index, String title) {
		Intent intent = new Intent()
				.putExtra("startTime", startTime)
				.putExtra("endTime", "23:00")
				.putExtra("title", title)
				.putExtra("content", "Come and collect it")
				.putExtra("Action", "com.weltano.heroera.ALARM")
				.putExtra("index", index);
		Robolectric.buildService(AlarmSysService.class, intent).create().startCommand(0, 1);
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	private static String ring(ScheduledAlarm alarm) {
		return Instant.ofEpochMilli(alarm.triggerAtTime).toString();
	}

	/** 8:30 in UTC+8 has passed at 18:00, so it rings tomorrow. */
	@Test
	public void startSchedulesDailyAlarmAtStartTimeInUtcPlus8() {
		start("8:30", "1", "Reward");
		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(1, alarms().size());
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		// 8:30 in UTC+8 is 00:30 UTC, which is before the fixed 10:00Z. The alarm therefore lands
		// on the next day's 00:30Z.
		assertEquals("2026-12-17T00:30:00Z", ring(alarm));
	}

	@Test
	public void sameIndexReplacesItsAlarmAndAnotherIndexAddsOne() {
		start("8:30", "1", "Reward");
		start("20:15", "1", "Reward");
		// The second start with index 1 replaced the first alarm, so the kept alarm uses 20:15 in
		// UTC+8, that is 12:15 UTC.
		assertEquals(1, alarms().size());
		// Still ahead at 18:00, so it rings today.
		assertEquals("2026-12-16T12:15:00Z", ring(alarms().get(0)));
		start("8:30", "2", "Reward");
		assertEquals(2, alarms().size());
	}

	/** Starting an index again with a new title shows the new one. */
	@Test
	public void firedAlarmShowsReminderThroughManifestReceiver() throws Exception {
		start("8:30", "4", "Old reward");
		start("8:30", "4", "Daily reward");
		// Firing the stored PendingIntent sends the broadcast, and idling the main looper delivers
		// it to its receiver.
		alarms().get(0).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The notification is looked up under ID 4, the index the alarm carried, because the
		// receiver uses the index as the notification ID.
		Notification shown = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(4);
		assertEquals("Daily reward", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come and collect it", shown.extras.getString(Notification.EXTRA_TEXT));
	}
}
