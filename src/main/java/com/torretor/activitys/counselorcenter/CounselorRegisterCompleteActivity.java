/*
 * Gathers the last step of counselor registration and sends everything in one register request.
 * Fields from earlier steps arrive as intent extras. This screen adds the specialty, the
 * certificate number, up to three certificate photos, three consultation ways and three fields.
 * Photos arrive through onActivityResult: a camera or gallery result goes to a 200x200 crop, and
 * the crop result fills the first empty image slot. That slot's mPhoto string then holds a base64
 * JPEG data URI. The complete button reads those strings only when tapped, so it sends the photos
 * added before the tap. On success it reports RESULT_OK to its caller and finishes.
 */
package com.torretor.activitys.counselorcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.dialog.DlgLoading;
import com.torretor.dialog.UploadCertificatePicDialog;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolCounselorRegister;
import com.torretor.utils.FileUtils;
import com.torretor.utils.ImageUtils;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CounselorRegisterCompleteActivity extends BaseTitleActivity {

    /**
     * Request code given to the crop call and matched in onActivityResult to recognize the cropped
     * image, as opposed to the dialog's camera and gallery codes.
     */
    private static final int CROP_CODE = 3;
    //专家等级
    private String mSpecialty;
    //资历证书
    private EditText mCertificateNumber;
    //资历证书图片
    private ImageView mCertificateFirst;
    private ImageView mCertificateSecond;
    private ImageView mCertificateThird;
    /**
     * Its selection is copied into mSpecialty by the listener set in initView; mSpecialty stays
     * null until the spinner reports a selection.
     */
    private Spinner mSpecialtySpinner;
    //添加资历
    private ImageView mImageAdd;
    //完成
    private Button mCounselorCompelete;
    //照片
    private String mPhotoFirst = "";
    /**
     * Photo strings start empty, so a slot with no image is sent as an empty string rather than
     * null.
     */
    private String mPhotoSecond = "";
    private String mPhotoThird = "";
    //咨询方式
    private EditText mFirstWay;
    private EditText mSecondWay;
    private EditText mThirdWay;
    //咨询领域
    private EditText mFirstField;
    private EditText mSecondField;
    private EditText mThirdField;
    /**
     * Rebuilt on every complete tap; each list always holds exactly three entries in slot order,
     * empty where nothing was entered.
     */
    private List<String> mPhotoPics;
    private List<String> mWays;
    private List<String> mFields;

    private DlgLoading mDlgLoading;
    /**
     * Kept in a field because onFailure reads its getMsg() to prefer the server's message.
     */
    private ProtocolCounselorRegister mProtocolCounselorRegister;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_counselor_register_complete;
    }

    @Override
    protected void initActionBarData() {

    }

    @Override
    protected void onBackAction() {
        onBackPressed();
    }

    @Override
    protected void initView() {
        //获取传递参数
        Intent intent = getIntent();
        // Values passed on by the earlier registration steps; a missing string extra comes back
        // null and a missing sex falls back to 0. They are final so the click listener below can
        // capture them.
        final String userName = intent.getStringExtra("username");
        final String nickName = intent.getStringExtra("nickname");
        final String password = intent.getStringExtra("password");
        final String checkCode = intent.getStringExtra("checkcode");
        final String email = intent.getStringExtra("email");
        final String realName = intent.getStringExtra("realname");
        final String identityCardNumber = intent.getStringExtra("identitycardnumber");
        final int sex = intent.getIntExtra("sex", 0);
        final String education = intent.getStringExtra("education");
        final String birthday = intent.getStringExtra("birthday");
        final String area = intent.getStringExtra("area");
        final String adress = intent.getStringExtra("adress");
        final String personalNote = intent.getStringExtra("personalnote");
        //spinner
        mSpecialtySpinner = (Spinner) findViewById(R.id.counselor_register_specialty_spinner);
        mSpecialtySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the item's text rather than its position, so the request carries the
                // label shown in the spinner.
                mSpecialty = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //资历证书
        mCertificateNumber = (EditText) findViewById(R.id.counselor_register_layout_certificate_number);
        View clearCNView = findViewById(R.id.counselor_register_layout_certificate_number_clear);
        // The clear view is shown or hidden with the field's content and empties the field when
        // used.
        ViewUtils.setShowClearViewAction(clearCNView, mCertificateNumber);
        ViewUtils.setClearInputAction(clearCNView, mCertificateNumber);
        ViewUtils.updateInputColor(mCertificateNumber, getResources().getColor(R.color.black));
        //照片
        mCertificateFirst = (ImageView) findViewById(R.id.image_certificate_first);
        mCertificateSecond = (ImageView) findViewById(R.id.image_certificate_second);
        mCertificateThird = (ImageView) findViewById(R.id.image_certificate_third);
        mImageAdd = (ImageView) findViewById(R.id.image_certificate_add);
        mImageAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's results come back to onActivityResult under
                // UploadCertificatePicDialog.CAMERA_CODE or PHOTO_CODE.
                new UploadCertificatePicDialog(mContext).show();
            }
        });
        //咨询方式
        mFirstWay = (EditText) findViewById(R.id.et_way_first);
        mSecondWay = (EditText) findViewById(R.id.et_way_second);
        mThirdWay = (EditText) findViewById(R.id.et_way_third);
        //咨询领域
        mFirstField = (EditText) findViewById(R.id.et_field_first);
        mSecondField = (EditText) findViewById(R.id.et_field_second);
        mThirdField = (EditText) findViewById(R.id.et_field_third);
        //完成
        mCounselorCompelete = (Button) findViewById(R.id.counselor_register_layout_complete);
        mCounselorCompelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at tap time, so tapping again after editing or adding a photo
                // sends the current state.
                mPhotoPics = new ArrayList<String>();
                mPhotoPics.add(mPhotoFirst);
                mPhotoPics.add(mPhotoSecond);
                mPhotoPics.add(mPhotoThird);

                mWays = new ArrayList<String>();
                mWays.add(mFirstWay.getText().toString());
                mWays.add(mSecondWay.getText().toString());
                mWays.add(mThirdWay.getText().toString());

                mFields = new ArrayList<String>();
                mFields.add(mFirstField.getText().toString());
                mFields.add(mSecondField.getText().toString());
                mFields.add(mThirdField.getText().toString());

                // The loading dialog stays up until one of the two callbacks below closes it.
                mDlgLoading = DlgLoading.createDlg(mContext, getString(R.string.dialog_regiest));
                mDlgLoading.showDlg();
                // mSpecialty may still be null here if no spinner selection was reported.
                mProtocolCounselorRegister =
                        new ProtocolCounselorRegister(mContext, userName, password, checkCode,
                                email, realName, nickName, identityCardNumber, sex,
                                birthday, education, area, adress, personalNote, mSpecialty,
                                mCertificateNumber.getText().toString(), mPhotoPics, mWays, mFields,
                                new ProtocolBase.IProtocolListener() {
                                    @Override
                                    public void onSuccess(Object resultData) {
                                        mDlgLoading.closeDlg();
                                        ToastUtils.showLongToast(mContext, R.string.toast_regiest_success);
                                        // Lets the activity that started this one know
                                        // registration finished.
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(int state, String errMsg) {
                                        mDlgLoading.closeDlg();
                                        // A non-empty message from the protocol object wins;
                                        // otherwise the errMsg passed to the callback is shown.
                                        if (!TextUtils.isEmpty(mProtocolCounselorRegister.getMsg())) {
                                            ToastUtils.showLongToast(
                                                    mContext, mProtocolCounselorRegister.getMsg());
                                        } else {
                                            ToastUtils.showLongToast(mContext, errMsg);
                                        }
                                    }
                                });
                mProtocolCounselorRegister.postRequest();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //拍照
                case UploadCertificatePicDialog.CAMERA_CODE:
                    // The camera case does not read data; it crops from the file
                    // FileUtils.createFile returns for the pictures directory and the name
                    // "big_avatar".
                    File tempFile = FileUtils.createFile(mContext, Environment.DIRECTORY_PICTURES,
                            "big_avatar");
                    Uri uri = Uri.fromFile(tempFile);
                    // Crop target is 200x200, and CROP_CODE routes the cropped result back into
                    // this method.
                    ImageUtils.cropImage(null, mContext, uri, 200, 200, CROP_CODE, "avatar");
                    break;
                //相册
                case UploadCertificatePicDialog.PHOTO_CODE:
                    // Gallery case crops the image at the URI the picker returned.
                    Uri selectedImage = data.getData();
                    ImageUtils.cropImage(null, mContext, selectedImage, 200, 200,
                            CROP_CODE, "avatar");
                    break;
                //裁剪
                case CROP_CODE:
                    // The cropped bitmap is read from the "data" extra; a null bundle or missing
                    // bitmap leaves all three slots unchanged.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap bitmap = bundle.get("data") == null ? null : (Bitmap) bundle.get("data");
                        if (bitmap != null) {
                            // bitmapLocal is the small copy shown; the cropped bitmap is uploaded.
                            Bitmap bitmapLocal = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
                            // The slot is chosen as the first ImageView with no drawable. For
                            // example, with the first two filled, the third is used; a fourth crop
                            // only shows the toast and encodes nothing.
                            if (mCertificateFirst.getDrawable() == null) {
                                mCertificateFirst.setImageBitmap(bitmapLocal);
                                mCertificateFirst.setVisibility(View.VISIBLE);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // The full cropped bitmap is compressed as JPEG at quality 100 and
                                // then base64 encoded. Base64.DEFAULT inserts line breaks, and the
                                // data URI prefix is added after encoding.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                mPhotoFirst = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                                mPhotoFirst = "data:image/jpg;base64," + mPhotoFirst;
                            } else if (mCertificateSecond.getDrawable() == null) {
                                mCertificateSecond.setImageBitmap(bitmapLocal);
                                mCertificateSecond.setVisibility(View.VISIBLE);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                mPhotoSecond = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                                mPhotoSecond = "data:image/jpg;base64," + mPhotoSecond;
                            } else if (mCertificateThird.getDrawable() == null) {
                                mCertificateThird.setImageBitmap(bitmapLocal);
                                mCertificateThird.setVisibility(View.VISIBLE);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                mPhotoThird = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                                mPhotoThird = "data:image/jpg;base64," + mPhotoThird;
                            } else {
                                // Shown only when all three slots already hold images.
                                Toast.makeText(this, "最多只能放三张图片", Toast.LENGTH_LONG).show();
                            }
                        }
                        if (!TextUtils.isEmpty(mPhotoFirst)) {
                        }
                    }
                    break;
            }
        }
    }
}
