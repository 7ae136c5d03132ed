/*
 * Second step of counselor registration: collects personal details and passes them, together with
 * the account fields from the first step, to the completion screen. initView reads the incoming
 * extras once and wires the text inputs, the education spinner, a birthday picker and an area
 * dialog. The next button then packs everything into one Intent, started for result with request
 * code 1. When the completion screen returns RESULT_OK, this screen reports RESULT_OK to its own
 * caller and closes, so the registration chain unwinds. Education is held in a field as soon as it
 * is selected; sex is read only when next is pressed; birthday and area live in their TextViews.
 */
package com.torretor.activitys.counselorcenter;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.dialog.UpdateAreaDialog;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.ViewUtils;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 注册第二个页面，填写完成后进入注册完成页面
 */
public class CounselorRegisterSecondActivity extends BaseTitleActivity
{
    private EditText mRealName;
    private EditText mIdentityCardNumber;
    private RadioButton mMaleButton;
    private RadioButton mFemaleButton;
    private Spinner mEducationSpinner;

    private View mUserBirthdayLayout;
    private TextView mUserBirthday;

    private View mUserAreaLayout;
    private TextView mUserArea;
    private EditText mUserAdress;
    private EditText mUserPersonalNote;
    private Button mButtonNext;

    /**
     * Today's date as read in initView, with a zero-based month. These seed the birthday picker
     * each time it opens and are never changed by a pick, so the picker always starts at today.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Sex code sent as the sex extra: 1 for male, 2 for female, 0 when neither radio button is
     * checked. It is set only when next is pressed.
     */
    private int mSex;
    /**
     * Text of the spinner's selected item. It stays null until onItemSelected runs, and is then
     * sent as the education extra.
     */
    private String mEducation;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_counselor_register_second;
    }

    @Override
    protected void initActionBarData()
    {

    }

    @Override
    protected void initView()
    {
        Intent intent = getIntent();
        // Account fields from the first step are captured as finals so the next-button listener
        // can forward them unchanged. A missing extra is read as null and forwarded as null.
        final String userName = intent.getStringExtra("username");
        final String nickName = intent.getStringExtra("nickname");
        final String password = intent.getStringExtra("password");
        final String checkCode = intent.getStringExtra("checkcode");
        final String email = intent.getStringExtra("email");

        mRealName = (EditText)findViewById(R.id.counselor_regiest_layout_name);
        View clearNameView = findViewById(R.id.counselor_regiest_layout_name_clear);
        // The same three ViewUtils calls are repeated for the identity card, address and personal
        // note inputs, each pairing the input with its own clear view.
        ViewUtils.setShowClearViewAction(clearNameView, mRealName);
        ViewUtils.setClearInputAction(clearNameView, mRealName);
        ViewUtils.updateInputColor(mRealName, getResources().getColor(R.color.black));

        mIdentityCardNumber = (EditText)findViewById(R.id.counselor_regiest_layout_identity_card_number);
        View clearICNView = findViewById(R.id.counselor_regiest_layout_identity_card_number_clear);
        ViewUtils.setShowClearViewAction(clearICNView, mIdentityCardNumber);
        ViewUtils.setClearInputAction(clearICNView, mIdentityCardNumber);
        ViewUtils.updateInputColor(mIdentityCardNumber, getResources().getColor(R.color.black));

        mMaleButton = (RadioButton)findViewById(R.id.male);
        mFemaleButton = (RadioButton)findViewById(R.id.female);

        mEducationSpinner = (Spinner)findViewById(R.id.counselor_register_education_spinner);
        mEducationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                mEducation = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        mUserBirthdayLayout = findViewById(R.id.activity_counselor_register_birthday_layout);
        mUserBirthday = (TextView) findViewById(R.id.activity_counselor_register_birthday);
        //获取当前时间,来赋值生日选择器
        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date();
        mycalendar.setTime(mydate);
        year = mycalendar.get(Calendar.YEAR);
        month = mycalendar.get(Calendar.MONTH);// 获取到的月份是从0开始计数
        day = mycalendar.get(Calendar.DAY_OF_MONTH);
        // The initial birthday text is today's date as year-month-day, with the month shifted to
        // one-based and no zero padding. For example, month index 0 with day 5 is shown as
        // year-1-5.
        mUserBirthday.setText(year + "-" + (month + 1) + "-" + day);

        mUserBirthdayLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is built with a null date-set listener. All handling is in the
                // positive button set below, which replaces the dialog's own positive button.
                final DatePickerDialog dpd = new DatePickerDialog(CounselorRegisterSecondActivity.this, null, year, month, day);
                dpd.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener()
                {
                    @SuppressLint("NewApi")
                    public void onClick(DialogInterface dialog, int which)
                    {
                        DatePicker datePicker = dpd.getDatePicker();
                        // A future date is rejected: the toast is shown and the birthday text
                        // keeps its previous value.
                        if (isDateAfter(datePicker))
                        {
                            //operate here for failure
                            //set the dialog to not to dismiss after click confirm btn  
                            try
                            {
                                // The reflective lookup and write of mShowing are wrapped so that
                                // any of the three exceptions only prints a stack trace. The toast
                                // below is shown either way.
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, false);
                            } 
                            catch (NoSuchFieldException e)
                            {
                                e.printStackTrace();
                            } 
                            catch (IllegalArgumentException e)
                            {
                                e.printStackTrace();
                            } 
                            catch (IllegalAccessException e)
                            {
                                e.printStackTrace();
                            }
                            //show toast here  
                            ToastUtils.showShortToast(mContext, R.string.toast_can_not_over_now);

                        }
                        else
                        {
                            //set the dialog to dismiss after click confirm btn  
                            int year = datePicker.getYear();
                            int month = datePicker.getMonth();
                            int day = datePicker.getDayOfMonth();
                            updateDate(year, month, day);
                        }
                    }
                    //判断所选日期是否晚于现在的时间
                    private boolean isDateAfter(DatePicker tempView)
                    {
                        Calendar now = Calendar.getInstance();
                        Calendar tempCalendar = Calendar.getInstance();
                        // The chosen day is set to 00:00:00 and compared with the current instant.
                        // Any time today is later than today's midnight, so today passes, while
                        // tomorrow's midnight is after now and is rejected.
                        tempCalendar.set(tempView.getYear(), tempView.getMonth(), tempView.getDayOfMonth(), 0, 0, 0);
                        return tempCalendar.after(now);
                    }
                    private void updateDate(int year, int month, int day)
                    {  
                        // Same format as the initial text: the month is converted back to
                        // one-based, with no padding.
                        mUserBirthday.setText(year + "-" + (month + 1) + "-" + day);
                    }
                });
                // Cancel does nothing itself; the dialog closes and the birthday text is
                // unchanged.
                dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                dpd.show(); 
            }
        });

        mUserAreaLayout = findViewById(R.id.activity_counselor_register_adress_layout);
        // Tapping the area row opens UpdateAreaDialog through UserAreaLayoutListener.
        mUserAreaLayout.setOnClickListener(new UserAreaLayoutListener());
        mUserArea = (TextView)findViewById(R.id.activity_counselor_register_adress);
        
        mUserAdress = (EditText)findViewById(R.id.counselor_regiest_layout_adress_info);
        View clearAdressView = findViewById(R.id.counselor_regiest_layout_adress_info_clear);
        ViewUtils.setShowClearViewAction(clearAdressView, mUserAdress);
        ViewUtils.setClearInputAction(clearAdressView, mUserAdress);
        ViewUtils.updateInputColor(mUserAdress, getResources().getColor(R.color.black));

        mUserPersonalNote = (EditText)findViewById(R.id.counselor_regiest_layout_personal_note);
        View clearPNView = findViewById(R.id.counselor_regiest_layout_personal_note_clear);
        ViewUtils.setShowClearViewAction(clearPNView, mUserPersonalNote);
        ViewUtils.setClearInputAction(clearPNView, mUserPersonalNote);
        ViewUtils.updateInputColor(mUserPersonalNote, getResources().getColor(R.color.black));

        mButtonNext = (Button)findViewById(R.id.counselor_regiest_layout_next_again);
        mButtonNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Text inputs are trimmed but not validated, so empty strings are forwarded as
                // they are.
                String realName = mRealName.getText().toString().trim();
                String identityCardNumber = mIdentityCardNumber.getText().toString().trim();
                if (mMaleButton.isChecked())
                {
                    mSex = 1;
                }
                else if (mFemaleButton.isChecked())
                {
                    mSex = 2;
                }
                else
                {
                    mSex = 0;
                }
                String adress = mUserAdress.getText().toString().trim();
                String personalNote = mUserPersonalNote.getText().toString().trim();

                Intent intentRegistComplete = new Intent();
                intentRegistComplete.setClass(mContext, CounselorRegisterCompleteActivity.class);
                //第一部分
                intentRegistComplete.putExtra("username", userName);
                intentRegistComplete.putExtra("nickname", nickName);
                intentRegistComplete.putExtra("password", password);
                intentRegistComplete.putExtra("checkcode", checkCode);
                intentRegistComplete.putExtra("email", email);

                //第二部分
                intentRegistComplete.putExtra("realname", realName);
                intentRegistComplete.putExtra("identitycardnumber", identityCardNumber);
                intentRegistComplete.putExtra("sex", mSex);
                intentRegistComplete.putExtra("education", mEducation);
                // Birthday and area are sent as the TextViews' CharSequence, not as String. The
                // receiver gets whatever text is displayed, including today's date if no birthday
                // was picked and the layout's initial area text if none was chosen.
                intentRegistComplete.putExtra("birthday", mUserBirthday.getText());
                intentRegistComplete.putExtra("area", mUserArea.getText());
                intentRegistComplete.putExtra("adress", adress);
                intentRegistComplete.putExtra("personalnote", personalNote);

                // Request code 1 is the one matched in onActivityResult.
                startActivityForResult(intentRegistComplete, 1);
            }
        });
    }

    @Override
    protected void onBackAction()
    {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1 propagates. A cancel or any other code leaves this
        // screen open for further editing.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            case 1:
                setResult(RESULT_OK);
                finish();
                break;

            default:
                break;
            }
        }
    }

    /**
     * Opens the area dialog with null as its second argument and copies the area string it reports
     * into mUserArea, which is later sent as the area extra.
     */
    private class UserAreaLayoutListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            UpdateAreaDialog dialog = new UpdateAreaDialog(mContext, null, new UpdateAreaDialog.OnUpdateAreaAction()
            {
                @Override
                public void updateArea(String area)
                {
                    mUserArea.setText(area);
                }
            });
            dialog.show();
        }
    }
}
