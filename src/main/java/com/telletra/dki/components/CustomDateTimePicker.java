package com.telletra.dki.components;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picks a date and then a time: a date dialog opens first, and setting a date opens a time dialog.
 * Setting the time reports the picked moment through ICustomDateTimeListener.onSet; cancelling
 * either dialog reports onCancel. The picker remembers the last picked moment and opens on it the
 * next time, unless setDate or setTimeIn24HourFormat moves it.
 */
public class CustomDateTimePicker {
    private static final String TAG = CustomDateTimePicker.class.getSimpleName();

    private final Context mContext;
    private final ICustomDateTimeListener mListener;
    /**
     * The moment the dialogs open on; null until set or picked, which means now.
     */
    private Calendar mCalendar;
    private boolean mIs24HourView;
    /**
     * Past dates can be picked unless setPastDate(false) is called.
     */
    private boolean mIsPastDateAllowed = true;
    /**
     * Lower limit from setDateDisable, in millis; 0 for none.
     */
    private long mDisabledBeforeMillis;

    /**
     * Callback of the picker. onSet receives the dialog that was set last (the time dialog), the
     * picked moment as Calendar and Date, and its parts: the month number is zero based, hour24 is
     * 0 to 23, hour12 is 1 to 12 with AM_PM "AM" or "PM", and the seconds are always 0.
     */
    public interface ICustomDateTimeListener {
        void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year,
                   String monthFullName, String monthShortName, int monthNumber, int date,
                   String weekDayFullName, String weekDayShortName, int hour24, int hour12,
                   int min, int sec, String AM_PM);

        void onCancel();
    }

    public CustomDateTimePicker(Context context, ICustomDateTimeListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * true shows the time dialog with a 24-hour clock, false with AM/PM.
     */
    public void set24HourFormat(boolean is24HourView) {
        mIs24HourView = is24HourView;
    }

    /**
     * The date and time the dialogs open on next.
     */
    public void setDate(Calendar calendar) {
        if (calendar != null) {
            mCalendar = (Calendar) calendar.clone();
        }
    }

    /**
     * The time the time dialog opens on next, as hour of day (0 to 23) and minute. Values out of
     * range are ignored.
     */
    public void setTimeIn24HourFormat(int hourOfDay, int minute) {
        if (hourOfDay < 0 || hourOfDay > 23 || minute < 0 || minute > 59) {
            Log.w(TAG, "setTimeIn24HourFormat: ignored " + hourOfDay + ":" + minute);
            return;
        }
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
    }

    /**
     * true lets the user pick days before today; false makes today the first day that can be
     * picked.
     */
    public void setPastDate(boolean isPastDateAllowed) {
        mIsPastDateAllowed = isPastDateAllowed;
    }

    /**
     * With isDisable, days before a given day can't be picked. The day is minDateMillis when that
     * is above 0, else year, month (zero based) and day when year is above 0; with neither there
     * is no such limit. Without isDisable the limit is removed.
     */
    public void setDateDisable(boolean isDisable, int year, int month, int day, long minDateMillis) {
        mDisabledBeforeMillis = 0;
        if (!isDisable) {
            return;
        }
        if (minDateMillis > 0) {
            mDisabledBeforeMillis = minDateMillis;
        } else if (year > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, day);
            mDisabledBeforeMillis = calendar.getTimeInMillis();
        }
    }

    /**
     * Opens the date dialog; the time dialog follows when a date is set.
     */
    public void showDialog() {
        final Calendar calendar = mCalendar != null ? (Calendar) mCalendar.clone() : Calendar.getInstance();
        long minDate = getMinDate();
        if (minDate > 0 && calendar.getTimeInMillis() < minDate) {
            calendar.setTimeInMillis(minDate);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, (view, year, month, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            showTimeDialog(calendar);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minDate > 0) {
            datePickerDialog.getDatePicker().setMinDate(minDate);
        }
        datePickerDialog.setOnCancelListener(dialog -> notifyCancel());
        datePickerDialog.show();
    }

    private void showTimeDialog(final Calendar calendar) {
        final TimePickerDialog[] timePickerDialog = new TimePickerDialog[1];
        timePickerDialog[0] = new TimePickerDialog(mContext, (view, hourOfDay, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            mCalendar = (Calendar) calendar.clone();
            notifySet(timePickerDialog[0], calendar);
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), mIs24HourView);
        timePickerDialog[0].setOnCancelListener(dialog -> notifyCancel());
        timePickerDialog[0].show();
    }

    /**
     * The first day that can be picked, in millis, or 0 when any day can.
     */
    private long getMinDate() {
        long minDate = mDisabledBeforeMillis;
        if (!mIsPastDateAllowed) {
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            minDate = Math.max(minDate, today.getTimeInMillis());
        }
        return minDate;
    }

    private void notifySet(Dialog dialog, Calendar calendar) {
        if (mListener == null) {
            return;
        }
        Date date = calendar.getTime();
        int hour12 = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
        String amPm = calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
        mListener.onSet(dialog, calendar, date,
                calendar.get(Calendar.YEAR),
                new SimpleDateFormat("MMMM", Locale.getDefault()).format(date),
                new SimpleDateFormat("MMM", Locale.getDefault()).format(date),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                new SimpleDateFormat("EEEE", Locale.getDefault()).format(date),
                new SimpleDateFormat("EEE", Locale.getDefault()).format(date),
                calendar.get(Calendar.HOUR_OF_DAY),
                hour12,
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND),
                amPm);
    }

    private void notifyCancel() {
        if (mListener != null) {
            mListener.onCancel();
        }
    }
}
