/*
 * Turns an alarm broadcast into a notification. The intent's string extras give its ID ("index"),
 * its title and its content, and NotificationManager shows the notification under that ID.
 */
package com.weltano.heroera.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Gets AlarmSysService's daily broadcast and shows its reminder as a notification, one per "index".
 */
public class AlarmReceiver extends BroadcastReceiver{

	private static final String TAG = "AlarmReceiver";

	public void onReceive(Context context, Intent intent){
		Bundle extras = intent.getExtras();
		Log.i(TAG,"Action:" + intent.getAction());
		
		// The index arrives as a decimal string and becomes the notification ID. A later broadcast
		// with the same index therefore replaces the shown notification instead of adding a second
		// one.
		int index = Integer.parseInt(extras.getString("index"));
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(extras.getString("title"))
				.setContentText(extras.getString("content"))
				.build();
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(index, notification);
	}
}
