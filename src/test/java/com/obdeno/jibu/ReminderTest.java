/*
 * Tests the daily reminders. Launching home schedules a repeating AlarmManager alarm at 09:00, and
 * firing it posts a notification titled with UserInfoModel.getCalendarTitle(). The 签到提醒 welfare
 * item writes a daily calendar event once WRITE_CALENDAR is granted, and toasts the permission
 * message when it is refused. Calendar reads and writes go through Robolectric's
 * ShadowContentResolver, which records inserts and deletes and answers the calendars query with a
 * stub cursor.
 */
package com.obdeno.jibu;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdeno.jibu.ui.activity.HomeUI;
import com.obdeno.jibu.util.AppConfig;
import com.obdeno.jibu.util.UserInfoModel;
import com.obdeno.jibua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void calendarPermissionSetsTheDailyNineOClockReminder() throws Exception {
        Host.launchToHome();
        // peekNextScheduledAlarm returns the soonest alarm without removing it; hour and minute
        // are read in the default time zone, the same one Calendar.getInstance uses.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        // Sending the alarm's PendingIntent delivers it as the system would at 09:00, with no
        // clock change.
        alarm.operation.send();
        Host.idleUntil(() -> !shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty(), 5000);
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(UserInfoModel.getCalendarTitle(), shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void welfareReminderWritesTheCalendarEventOrTellsWhyNot() {
        HomeUI home = Host.launchToHome();
        Host.settle();
        ShadowContentResolver calendar = shadowOf(app.getContentResolver());
        // The cursor reports a first row whose every long column is 1, so any calendar id the app
        // reads from it is 1; close does nothing.
        calendar.setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public long getLong(int column) {
                return 1;
            }

            @Override
            public void close() {
            }
        });

        // The denial goes first: confirm asks for the permission, and the test feeds the refusal
        // to onRequestPermissionsResult because Robolectric does not answer requests itself.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CALENDAR);
        Dialog dialog = openReminder(home);
        dialog.findViewById(R.id.btnConfirm).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CALENDAR}, asked.requestedPermissions);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The toast text comes from the app's own enum, and no event may be written.
        toast(AppConfig.PermissionType.WRITE_CALENDAR.getMessage());
        assertTrue(calendar.getInsertStatements().isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // The same dialog is still showing; with the grant in place confirm writes the event
        // without asking again.
        dialog.findViewById(R.id.btnConfirm).performClick();
        toast("日历提醒设置成功");
        assertFalse(dialog.isShowing());
        // The first insert must target Events, carry the reminder title, repeat daily and start at
        // hour 9.
        ContentValues event = calendar.getInsertStatements().get(0).getContentValues();
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getInsertStatements().get(0).getUri());
        assertEquals(UserInfoModel.getCalendarTitle(), event.getAsString(CalendarContract.Events.TITLE));
        assertEquals("FREQ=DAILY;INTERVAL=1", event.getAsString(CalendarContract.Events.RRULE));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        // an earlier reminder of the app is replaced, not doubled
        assertArrayEquals(new String[]{UserInfoModel.getCalendarTitle()}, calendar.getDeleteStatements().get(0).getSelectionArgs());
    }

    private static void toast(String text) {
        Host.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    private static Dialog openReminder(HomeUI home) {
        RecyclerView list = home.findViewById(R.id.rv_welfare);
        // Only laid-out children are searched, so an item scrolled out of view is not found and
        // the helper throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if ("签到提醒".equals(((TextView) item.findViewById(R.id.tv_welfare_title)).getText().toString())) {
                item.performClick();
                return ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no reminder item");
    }
}
