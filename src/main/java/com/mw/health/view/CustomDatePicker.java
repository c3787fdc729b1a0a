/*
 * Wraps the platform DatePickerDialog and, when times are on, chains a TimePickerDialog after the
 * date. The bounds and the starting value are parsed with one pattern, and unreadable text counts
 * as the current moment. The chosen Calendar is formatted back with the same pattern before it
 * reaches the handler. Only the date picker is limited to the bounds.
 */
package com.mw.health.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date (and, with showSpecificTime(true), a time) between the bounds given as
 * "yyyy-MM-dd HH:mm" and hands the choice to the ResultHandler in that format.
 */
public class CustomDatePicker {
    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private final Context context;
    private final ResultHandler handler;
    private final Calendar start, end;
    private boolean showTime = true;

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        // The bounds are fixed here, so an unreadable bound becomes the moment of construction.
        start = parse(startDate);
        end = parse(endDate);
    }

    public void showSpecificTime(boolean show) {
        showTime = show;
    }

    /** The platform picker has no looping wheels; kept for the callers. */
    public void setIsLoop(boolean isLoop) {
    }

    public void show(String time) {
        final Calendar c = parse(time);
        // Clamping keeps the picker's starting day inside the min and max dates set below.
        if (c.before(start)) c.setTimeInMillis(start.getTimeInMillis());
        if (c.after(end)) c.setTimeInMillis(end.getTimeInMillis());
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            // Calendar and DatePicker both count months from 0, so month passes straight through.
            // Hour and minute stay as in the starting value until the time picker changes them.
            c.set(year, month, day);
            if (!showTime) {
                // Date-only results therefore always end in 00:00.
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                handler.handle(format(c));
                return;
            }
            // Cancelling either dialog calls no handler.
            new TimePickerDialog(context, (v, hour, minute) -> {
                c.set(Calendar.HOUR_OF_DAY, hour);
                c.set(Calendar.MINUTE, minute);
                handler.handle(format(c));
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        dialog.show();
    }

    private static Calendar parse(String time) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time));
        } catch (ParseException ignored) {
            // an unreadable time means now
        }
        return c;
    }

    private static String format(Calendar c) {
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(c.getTime());
    }
}
