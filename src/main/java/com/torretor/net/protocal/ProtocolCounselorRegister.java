/*
 * Submits a counselor registration with account, identity, profile and certificate details, and on
 * success stores the new user locally. generateParams copies the constructor values into one
 * "params" object and turns the three string lists into JSON arrays. parseResult builds a
 * UserInfoBean from the first element of "data", saves the credentials and user info through
 * UserManager, and returns the bean. A non-200 reply keeps the server's "msg" for getMsg and
 * returns ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.UserInfoBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;
import com.torretor.utils.UserManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolCounselorRegister extends ProtocolBase{

	private static final String ACTION = "counselor_register";
	private String mUserName;
	private String mPassword;
	private String mCheckCode;
	private String mEmail;
	private String mRealName;
	private String mNickName;
	private String mIdentityCardNumber;
	private int mSex;
	private String mBirthday;
	private String mEducation;
	private String mLocation;
	private String mAdress;
	private String mPersonalNote;
	private String mSpecialty;
	private String mCertificateNumber;
	/**
	 * These three lists are sent as JSON arrays of strings, not as single values.
	 */
	private List<String> mCertificatePics;
	private List<String> mGoodWays;
	private List<String> mGoodFields;
	/**
	 * Set only by a 200 reply whose "data" array has at least one element.
	 */
	private UserInfoBean mUserInfoBean;
	/**
	 * Holds the server's explanation from a non-200 reply. It stays null after a success or when
	 * the reply cannot be read.
	 */
	private String mMsg;

	public ProtocolCounselorRegister(Context context, String userName, String password,
			String checkCode, String email, String realName, String nickName, 
			String identityCardNumber, int sex, String birthday, String education, String location, String adress,
			String personalNote, String specialty, String certificationNumber, List<String> certificatePics, List<String> goodWays,
			List<String> goodFields, IProtocolListener iProtocolListener) {
		super(context, iProtocolListener);
		mUserName = userName;
		mPassword = password;
		mCheckCode = checkCode;
		mEmail = email;
		mRealName = realName;
		mNickName = nickName;
		mIdentityCardNumber = identityCardNumber;
		mSex = sex;
		mBirthday = birthday;
		mEducation = education;
		mLocation = location;
		mAdress = adress;
		mPersonalNote = personalNote;
		mSpecialty = specialty;
		mCertificateNumber = certificationNumber;
		mCertificatePics = certificatePics;
		mGoodWays = goodWays;
		mGoodFields = goodFields;
	}

	public UserInfoBean getUserInfoBean() {
		return mUserInfoBean;
	}
	
	public String getMsg() {
		return mMsg;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray requestParams = new JSONArray();
		JSONObject actionParams = new JSONObject();
		try {
			actionParams.put("action", ACTION);
			JSONObject params = new JSONObject();
			params.put("user_name", mUserName);
			params.put("pwd", mPassword);
			params.put("check_code", mCheckCode);
			params.put("e_mail", mEmail);
			params.put("real_name", mRealName);
			params.put("nick_name", mNickName);
			params.put("identity_card_number", mIdentityCardNumber);
			// Sex is sent as a JSON number, not as text.
			params.put("sex", mSex);
			params.put("birthday", mBirthday);
			params.put("education", mEducation);
			params.put("location", mLocation);
			params.put("adress", mAdress);
			params.put("personal_note", mPersonalNote);
			params.put("specialty", mSpecialty);
			params.put("certificate_number", mCertificateNumber);
			// Each list is wrapped in a new JSONArray, so two picture entries become a two-element
			// array under "certificate_pic_file".
			params.put("certificate_pic_file", new JSONArray(mCertificatePics));
			params.put("good_way", new JSONArray(mGoodWays));
			params.put("good_field", new JSONArray(mGoodFields));
			actionParams.put("params", params);
		} catch (JSONException e) {
		}
		requestParams.put(actionParams);
		return requestParams;
	}

	@Override
	public Object parseResult(JSONArray responseData) {
		// A reply that is not exactly one element skips both branches, so mMsg stays null and the
		// result is ERROR.
		if (null != responseData && 1 == responseData.length()) {
			try {
				JSONObject jsonObject = responseData.getJSONObject(0);
				int state = jsonObject.getInt("state");
				
				if (state == 200) {
					// Here "data" must be an array, not the single object other actions return.
					// Only element 0 is read, and an empty array throws and ends in ERROR.
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					if (jsonArray != null) {
						jsonObject = jsonArray.getJSONObject(0);
						mUserInfoBean = new UserInfoBean(jsonObject);
						// The name and password given at registration are saved with the type
						// "normal". The new bean is then set as the current user info. Both steps
						// finish before the pair is returned, so whoever receives the result finds
						// the user already stored.
						UserManager.getInst(mContext).keepUserInfo(mContext,
								mUserName, mPassword, "normal");
						UserManager.getInst(mContext).setUserInfo(mUserInfoBean, true); 
						return new KeyValuePair<Integer, Object>(200, mUserInfoBean);
					}
				} else {
					// getString throws if "msg" is missing, and the catch logs it. Either way the
					// method returns ERROR, so callers read the reason through getMsg.
					mMsg = jsonObject.getString("msg");
				}

			} catch (JSONException e) {
				Logger.v(e.getMessage());
			}
		}
		return ERROR;
	}

}
