/*
 * Writes, finds and deletes system calendar events by title through the CalendarContract provider.
 * addCalendarEvent gets a calendar id from checkAndAddCalendarAccount, which takes the first
 * calendar found or creates a local one. It then inserts the event and one alert reminder tied to
 * the new event id. Checking and deleting match the exact title, so same-titled events are counted
 * or removed together.
 */
package com.quanonor.mjg.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import java.util.TimeZone

/**
 * 系统日历提醒：预约游戏时写入日历事件，取消预约时删除。按事件标题（游戏名）查找。
 * The caller holds the calendar permission; without it the provider throws SecurityException.
 */
object CalendarReminderUtils {

    /**
     * Identity of the local calendar created when the device has none; the account name and type
     * must match the query parameters used when inserting it.
     */
    private const val CALENDAR_NAME = "mjg"
    private const val CALENDAR_ACCOUNT_NAME = "mjg@local"
    private const val CALENDAR_ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL
    private const val CALENDAR_DISPLAY_NAME = "预约提醒"

    /**
     * Events last 10 minutes from their start time.
     */
    private const val EVENT_DURATION = 10 * 60 * 1000L

    /**
     * Adds an event starting at reminderTime (ms) with an alarm previousDate days before it
     * (0 = at the start).
     */
    fun addCalendarEvent(context: Context, title: String?, description: String, reminderTime: Long, previousDate: Int) {
        val calendarId = checkAndAddCalendarAccount(context)
        // A negative id means no calendar was found or created, so no event is written.
        if (calendarId < 0) return
        val event = ContentValues().apply {
            put(Events.TITLE, title)
            put(Events.DESCRIPTION, description)
            put(Events.CALENDAR_ID, calendarId)
            put(Events.DTSTART, reminderTime)
            // Example: a start of 1,000,000 ms ends at 1,600,000 ms, ten minutes later.
            put(Events.DTEND, reminderTime + EVENT_DURATION)
            put(Events.HAS_ALARM, 1)
            put(Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }
        // A null URI from a failed insert stops here, before any reminder is added.
        val eventUri = context.contentResolver.insert(Events.CONTENT_URI, event) ?: return
        val reminder = ContentValues().apply {
            put(Reminders.EVENT_ID, ContentUris.parseId(eventUri))
            // Reminder minutes count back from the start: previousDate 1 gives 1440, one day
            // before, and 0 alerts at the start.
            put(Reminders.MINUTES, previousDate * 24 * 60)
            put(Reminders.METHOD, Reminders.METHOD_ALERT)
        }
        context.contentResolver.insert(Reminders.CONTENT_URI, reminder)
    }

    /**
     * 日历中是否已有该标题的事件
     */
    fun checkCalendartEvent(context: Context, title: String): Boolean {
        context.contentResolver.query(Events.CONTENT_URI, arrayOf(Events._ID),
                "${Events.TITLE}=?", arrayOf(title), null)?.use {
            // One or more matching rows count as present, while a null cursor falls through to
            // false.
            return it.count > 0
        }
        return false
    }

    /**
     * 删除该标题的所有事件
     */
    fun deleteCalendarEvent(context: Context, title: String) {
        // Removes every event with this exact title in any calendar, not only the ones added here.
        context.contentResolver.delete(Events.CONTENT_URI, "${Events.TITLE}=?", arrayOf(title))
    }

    /**
     * The id of the first calendar, or of a new local one when there is none; -1 on failure.
     */
    private fun checkAndAddCalendarAccount(context: Context): Long {
        context.contentResolver.query(Calendars.CONTENT_URI, arrayOf(Calendars._ID), null, null, null)?.use {
            // The first row is taken as it is, so a calendar from any existing account receives
            // the event.
            if (it.moveToFirst()) return it.getLong(0)
        }
        return addCalendarAccount(context)
    }

    private fun addCalendarAccount(context: Context): Long {
        val values = ContentValues().apply {
            put(Calendars.NAME, CALENDAR_NAME)
            put(Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME)
            put(Calendars.ACCOUNT_TYPE, CALENDAR_ACCOUNT_TYPE)
            put(Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME)
            put(Calendars.OWNER_ACCOUNT, CALENDAR_ACCOUNT_NAME)
            put(Calendars.VISIBLE, 1)
            put(Calendars.SYNC_EVENTS, 1)
            put(Calendars.CALENDAR_COLOR, Color.BLUE)
            put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER)
            put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        // Only a sync adapter may create calendars, so the insert is made as one for this account.
        val uri = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, CALENDAR_ACCOUNT_TYPE)
                .build()
        val result = context.contentResolver.insert(uri, values) ?: return -1
        return ContentUris.parseId(result)
    }
}
