package com.torretor.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torretor.R;

/**
 * Dialog for picking an hour and minute in 24-hour form. The result is reported as two-digit
 * strings.
 */
public class UpdateTimeDialog extends BaseAlertDialog {

    private OnUpdateTimeAction mAction;
    private String hour;
    private String minute;

    /**
     * hour and minute must be decimal integer strings, because initViews runs Integer.parseInt on
     * them. A non-numeric or null value throws NumberFormatException.
     */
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
        TextView mTitle = (TextView) convertView.findViewById(R.id.dialog_title);
        mTitle.setText(R.string.dialog_update_time);

        final TimePicker mTime = (TimePicker) convertView.findViewById(R.id.news_timepicker);
        mTime.setIs24HourView(true);
        mTime.setCurrentHour(Integer.parseInt(hour));
        mTime.setCurrentMinute(Integer.parseInt(minute));

        View mSureView = convertView.findViewById(R.id.dialog_sure);
        mSureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String h = String.valueOf(mTime.getCurrentHour());

                String m = String.valueOf(mTime.getCurrentMinute());
                // Pads to two digits; for example, 9:05 becomes "09" and "05".
                if (mTime.getCurrentHour() < 10) {
                    h = "0" + h;
                }
                if (mTime.getCurrentMinute() < 10) {
                    m = "0" + m;
                }
                // An unchanged time closes without calling back. The comparison is on padded
                // strings, so an initial "9" with 9 picked counts as a change.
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

        View mCloseView = convertView.findViewById(R.id.dialog_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {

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
