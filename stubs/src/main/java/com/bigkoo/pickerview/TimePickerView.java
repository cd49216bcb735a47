// Stand-in for Android-PickerView 2.x TimePickerView (com.bigkoo.pickerview), which no registry here serves:
// a year-month-day picker built on android.app.DatePickerDialog.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    /**
     * The type is stored but never read, so the picker is always a year-month-day date dialog
     * whatever type is given. The library builds its wheels from the fields the type names.
     */
    private final Type type;
    private OnTimeSelectListener listener;
    private String title;
    private final Calendar selected = Calendar.getInstance();

    public TimePickerView(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void show() {
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                selected.clear();
                selected.set(year, month, dayOfMonth);
                if (listener != null) {
                    listener.onTimeSelect(selected.getTime());
                }
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.show();
    }
}
