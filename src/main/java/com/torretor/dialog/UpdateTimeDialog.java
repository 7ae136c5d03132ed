/*
 * Shows a 24-hour time picker set to a given hour and minute, and reports the chosen time to a
 * callback as two zero-padded strings. The constructor keeps the starting strings, and initViews
 * parses them into the picker and wires the confirm and close views. Confirming an unchanged time
 * closes the dialog without calling back.
 */
package com.torretor.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torretor.R;

public class UpdateTimeDialog extends BaseAlertDialog {

    private OnUpdateTimeAction mAction;
    /**
     * Starting values kept as strings; both must parse as integers, or Integer.parseInt throws
     * while the views are set up.
     */
    private String hour;
    private String minute;

    public UpdateTimeDialog(Context context, String hour, String minute, OnUpdateTimeAction action) {
        super(context);
        mAction = action;
        this.hour = hour;
        this.minute = minute;

    }

    @Override
    public int getLayoutRes() {

        return R.layout.dialog_update_time;
    }

    @Override
    public void initViews(View convertView) {

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 允许弹出软键盘
        TextView title = (TextView) convertView.findViewById(R.id.dialog_title);
        title.setText(R.string.dialog_update_time);

        final TimePicker timePicker = (TimePicker) convertView.findViewById(R.id.news_timepicker);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(Integer.parseInt(hour));
        timePicker.setCurrentMinute(Integer.parseInt(minute));

        View sureView = convertView.findViewById(R.id.dialog_sure);
        sureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String h = String.valueOf(timePicker.getCurrentHour());

                String m = String.valueOf(timePicker.getCurrentMinute());
                // Pads single digits, so 9:05 becomes "09" and "05".
                if (timePicker.getCurrentHour() < 10) {
                    h = "0" + h;
                }
                if (timePicker.getCurrentMinute() < 10) {
                    m = "0" + m;
                }
                // The comparison is on strings, so a starting hour of "9" differs from the padded
                // "09" and fires the callback even when the picked time is the same.
                if (h.equals(hour) && m.equals(minute)) {
                    dismiss();
                }

                else {
                    if (mAction != null) {
                        mAction.updateHourAndMinute(h, m);
                    }
                    dismiss();
                }
            }
        });

        View closeView = convertView.findViewById(R.id.dialog_close);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    public interface OnUpdateTimeAction {

        public void updateHourAndMinute(String hour, String minute);
    }
}
