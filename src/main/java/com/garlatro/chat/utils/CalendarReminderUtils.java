/*
 * Works with the system calendar provider: it adds an event with an alert reminder to a calendar
 * owned by this app's account, deletes events by exact title, tests whether an event matching
 * given fields exists, and logs every event. addCalendarEvent first gets a calendar id from
 * checkAndAddCalendarAccount. That method looks up the first calendar with the fixed account name
 * and type, inserts one as a sync adapter if none exists, and then looks it up again. The event is
 * inserted next, and the reminder is tied to it by the id parsed from the returned event URI.
 * Failures in that path show a toast and stop.
 */
package com.garlatro.chat.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;

import com.syvero.tlog.TLog;
import com.syvero.toon.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CalendarReminderUtils {

    //日历提醒表字段
    public static final String[] REMINDERS_COLUMNS = new String[]{
            "_id",
            "event_id",
            "minutes",
            "method",
    };
    //日历事件表字段
    public static final String[] EVENTS_COLUMNS = new String[]{
            "_id",//日历事件id
            "calendar_id",
            "title",
            "description",//日历事件描述
            "eventLocation",//日历事件位置
            "dtstart",//开始时间Long类型（毫秒）
            "dtend",//结尾时间Long类型（毫秒）
            "eventTimezone",//时区 TimeZone.getDefault().getID()
            "hasAlarm",//是否提醒 0未提醒 1提醒
            "allDay",//全天事件的传参数1,否则传0
            "availability",//显示忙 0,显示闲 1
            "accessLevel",
            "eventStatus",
            "sync_data1"
    };
    /**
     * Log tag used by hasNext.
     */
    private static final String TAG = CalendarReminderUtils.class.getSimpleName();
    private static String CALENDER_URL = "content://com.android.calendar/calendars";
    private static String CALENDER_EVENT_URL = "content://com.android.calendar/events";
    private static String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";
    private static String CALENDARS_NAME = "GarlaTro";
    /**
     * The account name and type identify the app's own calendar; the lookup in
     * checkCalendarAccount and the insert parameters in addCalendarAccount must use the same pair,
     * or each call would add another calendar.
     */
    private static String CALENDARS_ACCOUNT_NAME = "calendar@account.example";
    private static String CALENDARS_ACCOUNT_TYPE = "com.syvero.garlatro.enterprise";
    private static String CALENDARS_DISPLAY_NAME = "MsgSeal账户";

    /**
     * 检查是否已经添加了日历账户，如果没有添加先添加一个日历账户再查询
     * 获取账户成功返回账户id，否则返回-1
     */
    private static int checkAndAddCalendarAccount(Context context) {
        // Returns the first calendar of this app's account, adding one if none exists. After an
        // insert it queries again instead of using the inserted id.
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                // After a successful insert the calendar is read back through the same query, so
                // the returned id is the stored _ID of the first matching row.
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * 检查是否存在账户
     */
    private static int checkCalendarAccount(Context context) {
        // Only calendars of this app's account are read, and the first one's _ID is used.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_URL), null,
                CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND "
                        + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                new String[]{CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE}, null);
        try {
            // A null cursor is treated as the account not being found, which leads the caller to
            // try an insert.
            if (null == cursor) { //查询返回空值
                return -1;
            }
            int count = cursor.getCount();
            if (count > 0) { //存在现有账户，取第一个账户的id返回
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * 添加账户
     */
    private static long addCalendarAccount(Context context) {
        // The new calendar takes the device's current default time zone.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDER_URL);
        // Inserting into the calendars table is allowed only for sync adapters, so the URI carries
        // CALLER_IS_SYNCADAPTER together with the account name and type.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // The id is the last path segment of the returned URI; a null URI gives -1, which
        // checkAndAddCalendarAccount treats as failure.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    public static void addCalendarEvent(Context context, String title, String description, String location,
                                        long startTime, long endTime, int alertTime) {
        if (null == context) {
            return;
        }
        // Start and end times are milliseconds since the epoch, and alertTime is given in minutes.
        int calId = checkAndAddCalendarAccount(context); //获取日历账户id
        if (calId < 0) { //获取账户id失败直接返回，添加日历事件失败
            ToastUtils.showTextToast("获取日历信息失败");
            return;
        }
        ContentValues event = new ContentValues();
        event.put("title", title);
        event.put("description", description);
        event.put("calendar_id", calId); //插入账户的id
        event.put(Events.EVENT_LOCATION, location);
        event.put(Events.DTSTART, startTime);
        event.put(Events.DTEND, endTime);
        event.put(Events.HAS_ALARM, 1);//设置有闹钟提醒
        event.put(Events.EVENT_TIMEZONE, "Asia/Shanghai"); //这个是时区，必须有，
        //添加事件
        Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDER_EVENT_URL), event);
        if (null == newEvent) { //添加日历事件失败直接返回
            ToastUtils.showTextToast("添加日历事件失败");
            return;
        }
        //事件提醒的设定
        ContentValues values = new ContentValues();
        // The reminder is linked to the event id parsed from the insert URI, so a URI ending in
        // /42 produces a reminder for event 42.
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);// 提醒的方式
        //alertTime的单位是分钟，表示在开始时间前多少分钟提醒
        values.put(CalendarContract.Reminders.MINUTES, alertTime);
        Uri newReminder = context.getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL), values);
        // A failed reminder insert leaves the event in place without a reminder.
        if (null == newReminder) { //添加事件提醒失败直接返回
            ToastUtils.showTextToast("添加事件提醒失败失败");
        }
    }

    //删除标题相同的日历事件
    public static void deleteCalendarEvent(Context context, String title) {
        if (null == context) {
            return;
        }
        // Reads events from every calendar on the device, not just this app's, and matches on
        // exact title.
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(CALENDER_EVENT_URL), null,
                null, null, null);
        try {
            if (null == eventCursor) {
                return;
            }
            if (eventCursor.getCount() > 0) {
                eventCursor.moveToFirst();
                while (!eventCursor.isAfterLast()) {
                    String eventTitle = eventCursor.getString(eventCursor.getColumnIndex("title"));
                    // A null or empty title matches nothing, so nothing is deleted.
                    if (!TextUtils.isEmpty(title) && title.equals(eventTitle)) {
                        int id = eventCursor.getInt(eventCursor.getColumnIndex(Events._ID));//事件id
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), id);
                        int rows = context.getContentResolver().delete(deleteUri, null, null);
                        // The loop keeps going after a delete, so every event with that title is
                        // removed.
                        if (rows == -1) {
                            return;
                        }
                    }
                    eventCursor.moveToNext();
                }
            }
        } finally {
            if (null != eventCursor) {
                eventCursor.close();
            }
        }
    }

    //是否已有符合条件的日程
    public static boolean hasNext(Context context, Map<String, String> condition) {
        // A null or empty condition map returns false without querying.
        if (null == context || null == condition || condition.isEmpty()) {
            return false;
        }

        StringBuilder where = new StringBuilder();
        List<String> filters = new ArrayList<>();
        where.append(" 1=1 ");//用于拼接
        String title = condition.get("title");
        String description = condition.get("description");
        String eventLocation = condition.get("location");
        String startDate = condition.get("startDate");
        String endDate = condition.get("endDate");
        if (!TextUtils.isEmpty(title)) {
            where.append(" AND title = ? ");
            filters.add(title);
        }
        if (!TextUtils.isEmpty(description)) {
            where.append(" AND description = ? ");
            filters.add(description);
        }
        if (!TextUtils.isEmpty(eventLocation)) {
            where.append(" AND eventLocation = ? ");
            filters.add(eventLocation);
        }
        // The dates must be numeric millisecond strings: "5000" becomes dtstart >= 5000, while a
        // non-numeric value throws NumberFormatException.
        if (!TextUtils.isEmpty(startDate)) {
            where.append(" AND dtstart >=? ");
            filters.add("" + Long.parseLong(startDate));
        }
        if (!TextUtils.isEmpty(endDate)) {
            where.append(" AND dtend <=? ");
            filters.add("" + Long.parseLong(endDate));
        }
        TLog.logI(TAG, "查询条件:" + where.toString());
        // Only the EVENTS_COLUMNS projection is requested, and the values are bound as selection
        // arguments in the order they were appended.
        Cursor results = context.getContentResolver().query(Events.CONTENT_URI, EVENTS_COLUMNS,
                where.length() == 0 ? null : where.toString(),
                filters.size() == 0 ? null : filters.toArray(new String[0]), null);
        boolean isHasNext = false;
        if (null != results) {
            // The result is true when at least one row matches.
            isHasNext = results.moveToNext();
            results.close();
        }
        return isHasNext;
    }

    /**
     * Logs the title, description, location, start and end of every event; a null cursor skips
     * both the loop and the close.
     */
    public static void selectCalendar(Context context) {
        Uri selectEvent = Uri.parse("content://com.android.calendar/events");
        Cursor cursor = context.getContentResolver().query(selectEvent, null, null, null, null);
        while (cursor != null && cursor.moveToNext()) {//挨个日程不同的字段
            String titleid = cursor.getString(cursor.getColumnIndex("title"));
            String description = cursor.getString(cursor.getColumnIndex("description"));
            String Location = cursor.getString(cursor.getColumnIndex("eventLocation"));
            String startDate = cursor.getString(cursor.getColumnIndex("dtstart"));
            String endDate = cursor.getString(cursor.getColumnIndex("dtend"));
            TLog.logI("xxxxxx", titleid + "....." + description + "....." + Location + "....." + startDate + "....." + endDate);
        }
        if (cursor != null) {
            cursor.close();
        }
    }
}
