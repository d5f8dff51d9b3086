/* Small working replacement for the pickerview library's TimePickerView (the library is not
 * served here), written from the app's calls: a date (and time) chooser in a dialog. */
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Lets the user choose a date, a time or both, as {@link Builder#setType} says (year, month,
 * day, hours, minutes, seconds). {@link #show()} opens a {@link DatePickerDialog} when the type
 * shows a date part, then a {@link TimePickerDialog} when it shows hours or minutes. Its OK button
 * hands the chosen moment to the listener as a {@link Date}; the parts the type does not show are
 * 0 (a date-only type gives the start of the chosen day), and seconds are always 0. The chooser
 * opens at the date given to setDate (today by default), moved back by setAddTime's days on the
 * first opening, and later at the last chosen moment. setRangDate bounds the dates that can be
 * chosen.
 * <p>
 * How a choice is made (also from a test): take the shown dialog,
 * {@code DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog()}, set the date
 * with {@code d.updateDate(2024, 4, 1)} (month from 0), then
 * {@code d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()} and idle the main looper
 * (the dialog hands its button clicks on through it). With hours or minutes in the type a
 * {@link TimePickerDialog} follows: {@code updateTime(h, m)}, its OK button, idle again.
 * <p>
 * Labels, divider colour, text size, title and background colours are look only: accepted and
 * not drawn.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = new boolean[]{true, true, true, true, true, true};
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which parts are chosen: year, month, day, hours, minutes, seconds. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** Look only. */
        public Builder setLabel(String year, String month, String day, String hours, String mins,
                                String seconds) {
            return this;
        }

        /** Look only. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /** Look only. */
        public Builder setDividerColor(int color) {
            return this;
        }

        /** Look only. */
        public Builder setContentSize(int size) {
            return this;
        }

        /** The moment the chooser opens at. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** The first and last dates that can be chosen; either may be null. */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** Look only. */
        public Builder setTitleBgColor(int color) {
            return this;
        }

        /** Look only. */
        public Builder setBackgroundId(int color) {
            return this;
        }

        /** The view the library would draw into; dialogs need none. */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;
    private final Calendar current = Calendar.getInstance();
    private int addDays;
    private boolean opened;
    private android.app.Dialog dialog;

    private TimePickerView(Builder builder) {
        this.builder = builder;
        if (builder.date != null) {
            current.setTimeInMillis(builder.date.getTimeInMillis());
        }
    }

    /** The first opening shows the set date moved back by this many days. */
    public void setAddTime(int days) {
        this.addDays = days;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (!opened) {
            current.add(Calendar.DAY_OF_MONTH, -addDays);
            opened = true;
        }
        final Calendar chosen = Calendar.getInstance();
        chosen.clear();
        boolean[] t = builder.type;
        if (t[0] || t[1] || t[2]) {
            DatePickerDialog d = new DatePickerDialog(builder.context,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            chosen.set(year, month, day);
                            afterDate(chosen, view);
                        }
                    }, current.get(Calendar.YEAR), current.get(Calendar.MONTH),
                    current.get(Calendar.DAY_OF_MONTH));
            if (builder.startDate != null) {
                d.getDatePicker().setMinDate(builder.startDate.getTimeInMillis());
            }
            if (builder.endDate != null) {
                d.getDatePicker().setMaxDate(builder.endDate.getTimeInMillis());
            }
            dialog = d;
            d.show();
        } else {
            afterDate(chosen, null);
        }
    }

    /** Asks for the time when the type shows one, then hands the moment over. */
    private void afterDate(final Calendar chosen, View v) {
        boolean[] t = builder.type;
        if (t[3] || t[4]) {
            TimePickerDialog d = new TimePickerDialog(builder.context,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            chosen.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            chosen.set(Calendar.MINUTE, minute);
                            deliver(chosen, view);
                        }
                    }, current.get(Calendar.HOUR_OF_DAY), current.get(Calendar.MINUTE), true);
            dialog = d;
            d.show();
        } else {
            deliver(chosen, v);
        }
    }

    private void deliver(Calendar chosen, View v) {
        current.setTimeInMillis(chosen.getTimeInMillis());
        builder.listener.onTimeSelect(chosen.getTime(), v);
    }
}
