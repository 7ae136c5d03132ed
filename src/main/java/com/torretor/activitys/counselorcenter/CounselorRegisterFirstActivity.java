/*
 * Runs the first step of counselor registration. It checks the account as a mobile number, then
 * the security code, the password and its repeat, the nickname and the email, and passes the
 * results on to CounselorRegisterSecondActivity. Only an MD5 hash of the password is passed.
 * Tapping the get-code view requests a code for the "register" purpose. It also starts a countdown
 * through handler messages handled in consumeMessage, which keep the view disabled until the count
 * reaches zero. A failed request resets the countdown at once. When the next activity returns
 * RESULT_OK, this one also returns RESULT_OK and finishes.
 */
package com.torretor.activitys.counselorcenter;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.dialog.DlgLoading;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolGetSecurityCode;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.MD5Util;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.ViewUtils;

public class CounselorRegisterFirstActivity extends BaseTitleActivity {

    /**
     * Handler message code for the countdown; arg1 carries the seconds left.
     */
    private static final int WAIT_GET_CODE = 0x01;

    private DlgLoading mDlgLoading;

    private ProtocolGetSecurityCode mGetSecurityCode;

    private EditText mInputAccount;

    private TextView mGetCodeTv;

    private EditText mInputCode;

    private EditText mInputPassword;

    private EditText mInputPasswordAgain;

    private EditText mInputEmail;

    private EditText mInputNickName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_counselor_register_first;
    }

    @Override
    protected void initActionBarData() {
        setTitle(R.string.counselor_register);
    }

    @Override
    protected void onBackAction() {
        onBackPressed();
    }

    @Override
    protected void initView() {
        mInputAccount = (EditText) findViewById(R.id.counselor_regiest_layout_account);
        View clearAccountView = findViewById(R.id.counselor_regiest_layout_account_clear);
        ViewUtils.setShowClearViewAction(clearAccountView, mInputAccount);
        ViewUtils.setClearInputAction(clearAccountView, mInputAccount);
        ViewUtils.updateInputColor(mInputAccount, getResources().getColor(R.color.black));

        mInputCode = (EditText) findViewById(R.id.counselor_regiest_layout_code);
        View clearCodeView = findViewById(R.id.counselor_regiest_layout_code_clear);
        ViewUtils.setShowClearViewAction(clearCodeView, mInputCode);
        ViewUtils.setClearInputAction(clearCodeView, mInputCode);
        ViewUtils.updateInputColor(mInputCode, getResources().getColor(R.color.black));

        mInputPassword = (EditText) findViewById(R.id.counselor_register_layout_password);
        View eyesView = findViewById(R.id.counselor_regiest_layout_show_password);
        ViewUtils.showPassword(eyesView, mInputPassword);
        ViewUtils.updateInputColor(mInputPassword, getResources().getColor(R.color.black));

        mInputPasswordAgain = (EditText) findViewById(R.id.counselor_register_layout_password_again);
        View eyesViewAgain = findViewById(R.id.counselor_regiest_layout_show_password_again);
        ViewUtils.showPassword(eyesViewAgain, mInputPasswordAgain);
        ViewUtils.updateInputColor(mInputPasswordAgain, getResources().getColor(R.color.black));

        mInputEmail = (EditText) findViewById(R.id.counselor_regiest_layout_email);
        View clearEmailView = findViewById(R.id.counselor_regiest_layout_email_clear);
        ViewUtils.setShowClearViewAction(clearEmailView, mInputEmail);
        ViewUtils.setClearInputAction(clearEmailView, mInputEmail);
        ViewUtils.updateInputColor(mInputEmail, getResources().getColor(R.color.black));

        mInputNickName = (EditText) findViewById(R.id.counselor_regiest_layout_nickname);
        View clearNickNameView = findViewById(R.id.counselor_regiest_layout_nickname_clear);
        ViewUtils.setShowClearViewAction(clearNickNameView, mInputNickName);
        ViewUtils.setClearInputAction(clearNickNameView, mInputNickName);
        ViewUtils.updateInputColor(mInputNickName, getResources().getColor(R.color.black));

        mGetCodeTv = (TextView) findViewById(R.id.counselor_regiest_layout_get_code);
        mGetCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens, neither request nor countdown, unless the account passes the
                // mobile check.
                if (ViewUtils.matchingMobil(mInputAccount)) {
                    // The countdown starts at the same time as the request and does not wait for
                    // its response.
                    getSecurityCode(mInputAccount.getText().toString());
                    // start a 60 second countdown
                    mHandler.sendMessage(
                            mHandler.obtainMessage(WAIT_GET_CODE, 60, 0));
                }
            }
        });
        findViewById(R.id.counselor_regiest_layout_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure. For example, a valid account,
     * code and password with a different repeat shows the mismatch toast, and the nickname and
     * email are not checked yet. A failing field is made focusable again.
     */
    public void nextStep() {
        String userName = mInputAccount.getText().toString().trim();
        String nickName = mInputNickName.getText().toString().trim();
        String password = mInputPassword.getText().toString().trim();
        String passwordAgain = mInputPasswordAgain.getText().toString().trim();
        String checkCode = mInputCode.getText().toString().trim();
        String email = mInputEmail.getText().toString().trim();

        if (!ViewUtils.matchingMobil(mInputAccount)) {
            mInputAccount.setFocusable(true);
            mInputAccount.setFocusableInTouchMode(true);
        } else if (!ViewUtils.matchingSecurity(mInputCode)) {
            mInputCode.setFocusable(true);
            mInputCode.setFocusableInTouchMode(true);
        } else if (!ViewUtils.matchingPassword(mInputPassword)) {
            mInputPassword.setFocusable(true);
            mInputPassword.setFocusableInTouchMode(true);
        } else if (!password.equals(passwordAgain)) {
            ToastUtils.showShortToast(mContext, "密码输入不一致");
        } else if (!ViewUtils.matchingNickName(mInputNickName)) {
            mInputNickName.setFocusable(true);
            mInputNickName.setFocusableInTouchMode(true);
        } else if (!ViewUtils.matchingEmail(mInputEmail)) {
            mInputEmail.setFocusable(true);
            mInputEmail.setFocusableInTouchMode(true);
        } else {
            // Only the hash is put into the intent; the plain password is not forwarded.
            password = MD5Util.string2MD5(password);
            Intent intentSecond = new Intent();
            intentSecond.setClass(this, CounselorRegisterSecondActivity.class);
            intentSecond.putExtra("username", userName);
            intentSecond.putExtra("nickname", nickName);
            intentSecond.putExtra("password", password);
            intentSecond.putExtra("checkcode", checkCode);
            intentSecond.putExtra("email", email);
            // Request code 0x01 is matched in onActivityResult so a completed registration closes
            // this screen too.
            startActivityForResult(intentSecond, 0x01);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning without RESULT_OK, such as backing out of the next step, leaves this screen
        // open with its inputs intact.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x01:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean consumeMessage(Message msg) {
        switch (msg.what) {
            case WAIT_GET_CODE:
                // Reaching zero restores the label and makes the view clickable again. Starting
                // from 60, the view shows 60, 59 and so on down to 1 at one-second intervals, and
                // the message with 0 resets it about 60 seconds after the first.
                if (msg.arg1 == 0) {
                    mGetCodeTv.setClickable(true);
                    mGetCodeTv.setText(R.string.text_get_code);
                } else {
                    mGetCodeTv.setClickable(false);
                    mGetCodeTv.setText(getString(R.string.text_get_code_later, msg.arg1));
                    // Each message schedules the next one with one second less, 1000 ms later.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(WAIT_GET_CODE, msg.arg1 - 1, 0), 1000);
                }
                break;
        }
        // The base class still receives every message after this handling.
        return super.consumeMessage(msg);
    }

    /**
     * 获取验证码
     */
    private void getSecurityCode(String userName) {
        mGetSecurityCode =
                new ProtocolGetSecurityCode(mContext, userName, "register",
                        new ProtocolBase.IProtocolListener() {
                            @Override
                            public void onSuccess(Object resultData) {
                                // The success result is cast to a KeyValuePair, and its second
                                // value is shown to the user.
                                KeyValuePair<Integer, String> kv =
                                        (KeyValuePair<Integer, String>) resultData;
                                ToastUtils.showLongToast(mContext, kv.second);
                            }

                            @Override
                            public void onFailure(int state, String errMsg) {
                                // Pending countdown messages are dropped and a zero count is sent,
                                // so the get-code view becomes usable again right away.
                                mHandler.removeMessages(WAIT_GET_CODE);
                                mHandler.sendMessage(mHandler.obtainMessage(WAIT_GET_CODE, 0, 0));
                                ToastUtils.showShortToast(mContext, errMsg);
                            }
                        });
        mGetSecurityCode.postRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown messages are removed so none are handled after the activity is
        // destroyed.
        mHandler.removeMessages(WAIT_GET_CODE);
    }
}
