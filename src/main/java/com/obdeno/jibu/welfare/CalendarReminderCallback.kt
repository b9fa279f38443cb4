/*
 * Handles the result of the calendar permission request. On grant it closes the reminder dialog,
 * replaces the event titled "步步来米" with one built from UserInfoModel for tomorrow's 9 o'clock
 * slot, requests the type "23" reward video for the row, and confirms with a toast. On denial it
 * only shows the permission message.
 */
package com.obdeno.jibu.welfare

import com.obdeno.jibu.util.ToastUtil
import com.obdeno.jibu.App
import com.obdeno.jibu.BaseTitleActivity
import com.obdeno.jibu.util.AlarmUtil
import com.obdeno.jibu.util.AppConfig
import com.obdeno.jibu.util.DateUtil
import com.obdeno.jibu.util.UserInfoModel
import java.util.Calendar

class CalendarReminderCallback(private val listener: WelfareAdapter.CalendarReminderListener) : BaseTitleActivity.PermissionListener {
    override fun onAllGranted() {
        listener.customDialog.dismiss()
        val calendar: Calendar = Calendar.getInstance()
        // Moves the date to tomorrow before DateUtil derives the event time from it and hour 9.
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        AlarmUtil.deleteCalendarEvent(App.instance, "步步来米")
        AlarmUtil.addCalendarEvent(App.instance, UserInfoModel.getCalendarTitle(), UserInfoModel.getCalendarContent(), DateUtil.getMillisNextEarlyMorning(calendar, 9), 1)
        listener.parent.showWelfareAd("23", listener.welfareId)
        ToastUtil.show("日历提醒设置成功")
    }

    override fun onDenied(list: ArrayList<String>?) {
        ToastUtil.show(AppConfig.PermissionType.WRITE_CALENDAR.message)
    }
}
