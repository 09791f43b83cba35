// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no reachable registry serves:
// a date/time picker dialog. It inflates the app's layout given to setLayoutRes, hands it to the
// CustomListener, and puts Android's DatePicker (year/month/day) and/or TimePicker (hour/minute) into
// the layout's ViewGroup with id "timepicker", for the fields setType turns on. returnData() gives
// the chosen Date to the OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private final Calendar date;
    private final View root;
    private final Dialog dialog;
    private DatePicker datePicker;
    private TimePicker timePicker;

    TimePickerView(Builder b) {
        this.builder = b;
        Context context = b.context;
        date = b.date != null ? (Calendar) b.date.clone() : Calendar.getInstance();
        root = LayoutInflater.from(context).inflate(b.layoutRes, null);
        if (b.customListener != null) {
            b.customListener.customLayout(root);
        }
        ViewGroup box = (ViewGroup) root.findViewById(
                context.getResources().getIdentifier("timepicker", "id", context.getPackageName()));
        boolean[] t = b.type;
        if (t[0] || t[1] || t[2]) {
            datePicker = new DatePicker(context, null, 0, 0);
            datePicker.setCalendarViewShown(false);
            if (b.start != null) datePicker.setMinDate(b.start.getTimeInMillis());
            if (b.end != null) datePicker.setMaxDate(b.end.getTimeInMillis());
            datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            hideSpinner(datePicker, "year", t[0]);
            hideSpinner(datePicker, "month", t[1]);
            hideSpinner(datePicker, "day", t[2]);
            box.addView(datePicker);
        }
        if (t[3] || t[4]) {
            timePicker = new TimePicker(context, null, 0, 0);
            timePicker.setIs24HourView(true);
            timePicker.setHour(date.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(date.get(Calendar.MINUTE));
            box.addView(timePicker);
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window w = dialog.getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Hides the DatePicker's own spinner for a field that is switched off (spinner mode only). */
    private static void hideSpinner(DatePicker picker, String name, boolean shown) {
        int id = Resources.getSystem().getIdentifier(name, "id", "android");
        View v = id != 0 ? picker.findViewById(id) : null;
        if (v != null && !shown) v.setVisibility(View.GONE);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Reads the pickers (fields that are off keep the start date's value) and reports the Date. */
    public void returnData() {
        Calendar c = (Calendar) date.clone();
        if (datePicker != null) {
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (timePicker != null) {
            c.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            c.set(Calendar.MINUTE, timePicker.getMinute());
        }
        if (builder.listener != null) {
            builder.listener.onTimeSelect(c.getTime(), root);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar start;
        private Calendar end;
        private int layoutRes;
        private CustomListener customListener;
        private boolean[] type = {true, true, true, true, true, true};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.start = startDate;
            this.end = endDate;
            return this;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        /** year, month, day, hours, minutes, seconds. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** Wheel styling of the original; Android's pickers draw their own labels, so nothing to do. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /** Wheel styling of the original; Android's pickers draw their own dividers, so nothing to do. */
        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
