/*
 * Handles the outcome of a permission request. On the granted callback it creates a notification
 * channel and schedules an alarm carrying the user's calendar title and content; on the denied
 * callback it only logs the calendar-write permission message.
 */
package com.obdeno.jibu.ui.activity

import com.obdeno.jibu.App
import com.obdeno.jibu.BaseTitleActivity.PermissionListener
import com.obdeno.jibu.util.AlarmUtil
import com.obdeno.jibu.util.AppConfig
import com.obdeno.jibu.util.DateUtil
import com.obdeno.jibu.util.LogUtil
import com.obdeno.jibu.util.UserInfoModel
import java.util.ArrayList
import java.util.Calendar

/**
 * 提醒调度
 */
internal class ReminderScheduler : PermissionListener {
    override fun onAllGranted() {
        val calendar = Calendar.getInstance()
        AlarmUtil.createNotificationChannel(App.instance, "\u6b65\u6b65\u6765\u7c73")
        // The trigger time comes from the current calendar passed to
        // DateUtil.getMillisNextEarlyMorning with hour 9.
        AlarmUtil.setAlarm(App.instance,
                UserInfoModel.getCalendarTitle(),
                UserInfoModel.getCalendarContent(),
                DateUtil.getMillisNextEarlyMorning(calendar, 9),
                1)
    }

    override fun onDenied(list: ArrayList<String>?) {
        // No alarm is scheduled on this path.
        LogUtil.log("hhh---,error:${AppConfig.PermissionType.WRITE_CALENDAR.message}")
    }
}
