/*
 * Schedules a daily repeating wake-up alarm from the extras of the start intent. onStartCommand
 * logs the fields and hands the intent to setTask. setTask parses an "HH:mm" start time, finds the
 * next occurrence of that time in GMT+8, and registers a broadcast to AlarmReceiver that carries
 * every original extra. The "index" extra keys the PendingIntent, so each index holds one alarm.
 */
package com.weltano.heroera.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AlarmSysService extends Service{

	private static final String TAG = "AlarmSysService";
	private Date startDate = null;
	private AlarmManager alarm = null;
	private Bundle currentBundle = null;

	public IBinder onBind(Intent intent){
		return null;
	}
	
	public void onCreate(){
		super.onCreate();
		
		Log.d(TAG, "------------start");
	}
	
	
	public int onStartCommand(Intent intent,int flags,int startId){
		Log.v(TAG, intent.getExtras().getString("startTime"));
		Log.v(TAG, intent.getExtras().getString("endTime"));
		Log.v(TAG, intent.getExtras().getString("title"));
		Log.v(TAG, intent.getExtras().getString("content"));
		
		doAlarmTask(intent);
		
		// If the process is killed, the system does not recreate the service to redeliver this
		// intent.
		return Service.START_NOT_STICKY;
	}
	
	/**
	 * 处理闹钟的事件，设定每天重复的闹钟
	 * @param startIntent
	 */
	public void doAlarmTask(final Intent startIntent){
		setTask(startIntent);
	}
	
	private void setTask(Intent startIntent){
	    
		Bundle extras = startIntent.getExtras();
		
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.setAction(extras.getString("Action"));
		intent.putExtras(extras);
		
		int hour = 0;
		int minute = 0;
		
		String startTime = extras.getString("startTime");
		// startTime must be "hour:minute", e.g. "07:30" gives hour 7 and minute 30; a value
		// without a colon throws ArrayIndexOutOfBoundsException.
		String[] timeArray = startTime.split(":");
		hour = Integer.parseInt(timeArray[0]);
		minute = Integer.parseInt(timeArray[1]);
		Log.i(TAG,"hour ==== "+hour+", minute ===== "+minute);
		Log.i(TAG,"Action:" + extras.getString("Action"));
		
		// A start intent with the same index matches the earlier PendingIntent, so its alarm is
		// replaced rather than added.
		int index = Integer.parseInt(extras.getString("index"));
		PendingIntent sender = getDistinctPendingIntent(intent,index);
		
		final long systime = System.currentTimeMillis();
		Calendar selectCal = Calendar.getInstance();  
		selectCal.setTimeInMillis(System.currentTimeMillis());  
		
		// The zone is changed before the fields are set, so hour and minute are read as GMT+8
		// wall-clock time whatever the device zone is.
		selectCal.setTimeZone(TimeZone.getTimeZone("GMT+8"));  
		selectCal.set(Calendar.MINUTE, minute);  
		selectCal.set(Calendar.HOUR_OF_DAY, hour); 
		selectCal.set(Calendar.SECOND, 0);  
		selectCal.set(Calendar.MILLISECOND, 0); 
		
		// Example: at 08:00 with a 07:30 start, today's 07:30 is already past, so the first alarm
		// moves to 07:30 tomorrow.
		long selectTime = selectCal.getTimeInMillis();
		// 时间已过则推到第二天
		if(systime > selectTime) { 
		    selectCal.add(Calendar.DAY_OF_MONTH, 1);  
		    selectTime = selectCal.getTimeInMillis(); 
		}
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at that wall-clock time, and any alarm already set with an
		// equal PendingIntent is cancelled first.
		am.setRepeating(AlarmManager.RTC_WAKEUP, selectTime, AlarmManager.INTERVAL_DAY, sender);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public PendingIntent getDistinctPendingIntent(Intent intent,int index){
		
		// A matching existing PendingIntent is returned with the new extras.
		return PendingIntent.getBroadcast(this, index,  
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); 
	}
	
}
