/*
 * Schedules repeating reminders in two ways. One is an AlarmManager broadcast that Receiver turns
 * into a notification on the CHANNEL_ID channel. The other is a recurring device-calendar event
 * with an alert. deleteCalendarEvent removes calendar events by title.
 */
package com.obdeno.jibu.util

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import android.support.v4.app.NotificationCompat
import com.obdeno.jibu.ui.activity.WelcomeUI
import com.obdeno.jibua.R
import java.util.TimeZone

object AlarmUtil {
    private const val CHANNEL_ID = "reminder"

    fun createNotificationChannel(context: Context, name: String) {
        // Channels exist only from API 26; below that, NotificationCompat ignores the channel id
        // given to the builder.
        if (Build.VERSION.SDK_INT >= 26) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .createNotificationChannel(NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT))
        }
    }

    fun setAlarm(context: Context, title: String, content: String, time: Long, intervalDays: Int) {
        val interval = intervalDays * AlarmManager.INTERVAL_DAY
        var at = time
        // Rolls a past start forward by whole intervals. Say time is yesterday 08:00, the interval
        // is one day and it is now 10:00: the loop gives tomorrow 08:00. intervalDays must be at
        // least 1 for the loop to end.
        while (at < System.currentTimeMillis()) at += interval
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call replaces
        // the earlier alarm and its extras.
        val intent = Intent(context, Receiver::class.java).putExtra("title", title).putExtra("content", content)
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).setRepeating(AlarmManager.RTC_WAKEUP, at, interval,
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
    }

    fun addCalendarEvent(context: Context, title: String, description: String, time: Long, intervalDays: Int) {
        // Uses the first calendar row; with no calendar or a null cursor, the method returns
        // without inserting anything.
        val calendarId = context.contentResolver.query(Calendars.CONTENT_URI, arrayOf(Calendars._ID), null, null, null)?.use {
            if (it.moveToFirst()) it.getLong(0) else null
        } ?: return
        val event = ContentValues()
        event.put(Events.CALENDAR_ID, calendarId)
        event.put(Events.TITLE, title)
        event.put(Events.DESCRIPTION, description)
        event.put(Events.DTSTART, time)
        // A recurring event carries DURATION rather than an end time; here it is ten minutes,
        // repeating every intervalDays days.
        event.put(Events.DURATION, "PT10M")
        event.put(Events.RRULE, "FREQ=DAILY;INTERVAL=$intervalDays")
        event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        event.put(Events.HAS_ALARM, 1)
        val eventUri = context.contentResolver.insert(Events.CONTENT_URI, event) ?: return
        val reminder = ContentValues()
        // The new event's id is the last segment of its URI; MINUTES 0 alerts at the start time.
        reminder.put(Reminders.EVENT_ID, eventUri.lastPathSegment)
        reminder.put(Reminders.MINUTES, 0)
        reminder.put(Reminders.METHOD, Reminders.METHOD_ALERT)
        context.contentResolver.insert(Reminders.CONTENT_URI, reminder)
    }

    fun deleteCalendarEvent(context: Context, title: String) {
        // Deletes every event whose title exactly equals title, whatever calendar holds it.
        context.contentResolver.delete(Events.CONTENT_URI, "${Events.TITLE}=?", arrayOf(title))
    }

    class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The notification id is fixed at 1, so each reminder replaces the previous one;
            // tapping it opens WelcomeUI.
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(intent.getStringExtra("title"))
                    .setContentText(intent.getStringExtra("content"))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, Intent(context, WelcomeUI::class.java), 0))
                    .build()
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(1, notification)
        }
    }
}
