/*
 * Sends a registration request for an advisory-body account and, on success, records the new user
 * locally. The constructor only stores the form values. generateParams copies them under "params",
 * turning the three lists into JSON arrays. parseResult reads the server's one-element reply:
 * state 200 builds a UserInfoBean from the first entry of the "data" array, passes the credentials
 * and that bean to UserManager, and returns (200, bean). Any other state stores the server's "msg"
 * for getMsg.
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

/**
 * 需要参数:    用户名      密码         验证码
 *                                       邮箱                用户真实姓名    昵称
 *          身份证号码         咨询机构名称    所在地           咨询机构地址
 *                个人简介       营业资格证号码       营业资格证附件图片
 *          咨询方式          擅长领域
 */
public class ProtocolAdvisoryBodyRegister extends ProtocolBase{

    private static final String ACTION = "advisory_body_register";
    private String mUserName;
    private String mPassword;
    private String mCheckCode;
    private String mEmail;
    private String mRealName;
    private String mNickName;
    private String mIdentityCardNumber;
    private String mAdvisoryBodyName;
    private String mLocation;
    private String mAdress;
    private String mPersonalNote;
    private String mBusinessNumber;
    /**
     * Sent under "business_pic_file"; like the other two lists, each element becomes one entry of
     * a JSON array in the request.
     */
    private List<String> mBusinessPics;
    private List<String> mGoodWays;
    private List<String> mGoodFields;
    
    /**
     * Filled only when parseResult sees state 200, and null otherwise.
     */
    private UserInfoBean mUserInfoBean;
    /**
     * Set only when the reply state is not 200, from its "msg" field, so it stays null after a
     * successful registration.
     */
    private String mMsg;
    
    
    
    public ProtocolAdvisoryBodyRegister(Context context, String userName, String password, String checkCode,
            String email, String realName, String nickName, String identityCardNumber, String advisoryBodyName,
            String location, String adress, String personalNote,
            String businessNumber, List<String> businessPics, List<String> goodWays,
            List<String> goodFields, IProtocolListener iProtocolListener) {
        super(context, iProtocolListener);
        mUserName = userName;
        mPassword = password;
        mCheckCode = checkCode;
        mEmail = email;
        mRealName = realName;
        mNickName = nickName;
        mIdentityCardNumber = identityCardNumber;
        mAdvisoryBodyName = advisoryBodyName;
        mLocation = location;
        mAdress = adress;
        mPersonalNote = personalNote;
        mBusinessNumber = businessNumber;
        mBusinessPics = businessPics;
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
        JSONArray resArray = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("action", ACTION);
            JSONObject paramObject = new JSONObject();
            paramObject.put("user_name", mUserName);
            paramObject.put("pwd", mPassword);
            paramObject.put("check_code", mCheckCode);
            paramObject.put("e_mail", mEmail);
            paramObject.put("real_name", mRealName);
            paramObject.put("nick_name", mNickName);
            paramObject.put("identity_card_number", mIdentityCardNumber);
            paramObject.put("advisory_body_name", mAdvisoryBodyName);
            paramObject.put("location", mLocation);
            paramObject.put("adress", mAdress);
            paramObject.put("personal_note", mPersonalNote);
            paramObject.put("business_number", mBusinessNumber);
            paramObject.put("business_pic_file", new JSONArray(mBusinessPics));
            paramObject.put("good_way", new JSONArray(mGoodWays));
            paramObject.put("good_field", new JSONArray(mGoodFields));
            object.put("params", paramObject);
        } catch (JSONException e) {}
        resArray.put(object);
        return resArray;
    }


    @Override
    public Object parseResult(JSONArray resultArray) {        
        if (resultArray != null && resultArray.length() == 1) {
            try {
                JSONObject object = resultArray.getJSONObject(0);
                int state = object.getInt("state");
                if (state == 200) {
                    // getJSONArray throws if "data" is missing or is not an array, which leads
                    // through the catch to ERROR. Only the first element is read, even if the
                    // server sends more.
                    JSONArray dataArray = object.getJSONArray("data");
                    if (dataArray != null) {
                        JSONObject dataObj = dataArray.getJSONObject(0);
                        mUserInfoBean = new UserInfoBean(dataObj);
                        // Stores the user name and password given to the constructor, not values
                        // from the reply, before setUserInfo records the parsed bean.
                        UserManager.getInst(mContext).keepUserInfo(mContext, mUserName, mPassword, "normal");
                        UserManager.getInst(mContext).setUserInfo(mUserInfoBean, true);
                        return new KeyValuePair<Integer, Object>(200, mUserInfoBean);
                    }
                }else{
                    // getString throws when "msg" is absent, so mMsg then stays null; the call
                    // ends in ERROR in either case.
                    mMsg = object.getString("msg");
                }
            } catch (JSONException e) {
                Logger.v(e.getMessage());
            }
        }
        // Reached on a null or wrong-length reply, on a non-200 state, or on any JSON error.
        return ERROR;
    }

}
