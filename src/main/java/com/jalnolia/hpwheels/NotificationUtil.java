/*
 * Schedules six reminder broadcasts to MyReceiver at 19:00 on chosen days, and cancels them
 * together with any shown notifications. add works out a base midnight and then sets one wakeup
 * alarm for each request code from 1 to 6. cancelAll rebuilds matching PendingIntents with the
 * same codes to remove those alarms.
 */
package com.jalnolia.hpwheels;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brivolix.loveball.utils.MyRandom;

import java.util.Calendar;
import java.util.Date;

public class NotificationUtil {

	/**
	 * Day offsets from the base midnight, indexed by request code; add never reads index 0.
	 */
	static int[] days = new int[] { 0, 0, 1, 2, 3, 6, 13 };
	public static String[] text = new String[] {
			"Click on \"HINT\" to see the tips and overcome the difficult challenges",
			"It is said that only 1% of players in this level can pass without looking at the \"HINT\"!",
			"Play \"Hello Zombie\" and have a wonderful time!",
			"Studies have shown that people who play \"Hello Zombie\" often have higher IQ!" };
	private static boolean before19;

	// 0为现在到0点, 0点到19点, 19点到24点.
	static long todayZero() {
		// Returns the start of today before 19:00 and the next midnight otherwise, because hour 24
		// rolls the calendar into the following day.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		if (calendar.get(Calendar.HOUR_OF_DAY) < 19) {
			before19 = true;
			calendar.set(Calendar.HOUR_OF_DAY, 0);
		} else {
			before19 = false;
			calendar.set(Calendar.HOUR_OF_DAY, 24);
		}
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime().getTime();
	}

	static String message(int requestCode) {
		// The requestCode is not used; the text is one of the four entries, picked by MyRandom.
		int i = MyRandom.getInstance().nextInt(4);
		return text[i];
	}

	public static void add(Context context) {
		try {
			long today = todayZero();
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			long time;
			PendingIntent pendingIntent;
			for (int i = 1; i <= 6; i++) {
				// For example, at 10:00 the base is today's midnight, so code 1 fires today at
				// 19:00, code 2 tomorrow and code 6 thirteen days on. At 20:00 the base moves to
				// tomorrow, so code 1 fires tomorrow at 19:00.
				time = today + days[i] * 24 * 60 * 60 * 1000;
				time += 19 * 60 * 60 * 1000;
				Intent intent = new Intent(context, MyReceiver.class)
						.setAction(AndroidLauncher.class.getName());
				intent.putExtra("id", i);
				intent.putExtra("text", message(i));
				pendingIntent = PendingIntent.getBroadcast(context, i, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void cancelAll(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		for (int i = 1; i <= 6; i++) {
			// Android matches PendingIntents on action, component and request code but not on
			// extras, so these match the alarms set by add.
			alarmManager.cancel(makePendingIntent(context, i,
					PendingIntent.FLAG_CANCEL_CURRENT));
		}
	}

	public static PendingIntent makePendingIntent(Context context,
			int requestCode, int flag) {
		Intent intent = new Intent(context, MyReceiver.class)
				.setAction(AndroidLauncher.class.getName()).putExtra("id",
						requestCode);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				requestCode, intent, flag);
		return pendingIntent;
	}

}
