/*
 * Registers under the "register" action, sending the account, the imei string and the password. On
 * a state-200 reply parseResult builds a UserInfoBean from the first element of "data", passes the
 * account, password and the tag "normal" to UserManager.keepUserInfo, hands the bean to
 * setUserInfo with true, and returns the bean paired with 200. On any other state the server's
 * "msg" is kept for getMsg and the result is ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.UserInfoBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;
import com.torretor.utils.UserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册接口
 */
public class ProtocolRegister extends ProtocolBase
{

    private final static String ACTION = "register";

    private String mAccount;
    private String mImei;
    private String mPassword;

    public ProtocolRegister(Context context, String account, String imei, String password, IProtocolListener listener)
    {
        super(context, listener);
        mAccount = account;
        mImei = imei;
        mPassword = password;
    }

    /**
     * Set only by a successful parse; null otherwise.
     */
    private UserInfoBean mUserInfoBean;

    public UserInfoBean getUserInfoBean() {
		return mUserInfoBean;
	}

    /**
     * Filled only from a non-200 reply; stays null after a success or a malformed reply.
     */
    private String mMsg;
    
    public String getMsg() {
		return mMsg;
	}

    @Override
    public JSONArray generateParams()
    {
        JSONArray rootJsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("action", ACTION);

            JSONObject params = new JSONObject();
            params.put("account", mAccount);
            params.put("imei", mImei);
            // The password is sent under the key "pwd" exactly as passed in.
            params.put("pwd", mPassword);
            jsonObject.put("params", params);
        } catch (JSONException e)
        {
        }

        rootJsonArray.put(jsonObject);
        return rootJsonArray;
    }

    @Override
    public Object parseResult(JSONArray resultJSONArray)
    {
        Object resultObject = null;
        if (resultJSONArray != null && resultJSONArray.length() == 1)
        {
            try
            {
                JSONObject jsonObject = resultJSONArray.getJSONObject(0);
                int state = jsonObject.getInt("state");
                if (state == 200)
                {
                    JSONArray array = jsonObject.getJSONArray("data");
                    if (array != null)
                    {
                        // getJSONObject(0) throws on an empty "data" array, so that reply becomes
                        // ERROR before UserManager is touched.
                        JSONObject dataObj = array.getJSONObject(0);
                        mUserInfoBean = new UserInfoBean(dataObj);
                        // UserManager is updated only after the bean has been built, so a reply
                        // that fails before this point leaves it untouched.
                        UserManager.getInst(mContext).keepUserInfo(mContext,mAccount,mPassword,
                        		"normal");
                        UserManager.getInst(mContext).setUserInfo(mUserInfoBean, true);
                        resultObject = new KeyValuePair<Integer, Object>(200, mUserInfoBean);
                    } else
                    {
                        resultObject = ERROR;
                    }
                } else
                {
                	// A failure reply without "msg" throws here, leaving mMsg null and the result
                	// ERROR.
                	mMsg=jsonObject.getString("msg");
                    resultObject = ERROR;
                }
            } catch (JSONException e)
            {
                Logger.v(e.getMessage());
                resultObject = ERROR;
            }
        } else
        {
            resultObject = ERROR;
        }

        return resultObject;
    }
}
