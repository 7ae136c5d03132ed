/*
 * Resets a password under the "reset_password" action, sending the mobile number, the new password
 * and a check code. parseResult hands the server's "msg" back in both outcomes: state 200 gives a
 * pair of 200 and that text, and any other state gives a pair of that state and the text, which is
 * also kept in mMsg for getMsg. Only a reply not holding exactly one object, or one lacking
 * "state" or "msg", gives ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.UserInfoBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重新设置新的密码接口
 */
public class ProtocolResetPassword extends ProtocolBase
{

    private final static String ACTION = "reset_password";

    private String mMobile;
    private String mPassword;
    private String mCheckCode;

    /**
     * Argument order is mobile, check code, then password; swapping the last two would send the
     * check code as the password.
     */
    public ProtocolResetPassword(Context context, String mobile,String checkCode,String password, IProtocolListener listener)
    {
        super(context, listener);

        mMobile = mobile;
        mPassword = password;
        mCheckCode = checkCode;
    }

    private UserInfoBean mUserInfoBean;

    public UserInfoBean getUserInfoBean() {
		return mUserInfoBean;
	}

    /**
     * Set only on a non-200 reply; a success leaves any earlier value in place.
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
            params.put("mobile", mMobile);
            params.put("password", mPassword);
            params.put("check_code", mCheckCode);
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
            	   // On success the message text itself is the payload rather than a "data" field;
            	   // a reply without "msg" throws and becomes ERROR.
            	   String msg = jsonObject.getString("msg");
            	   if (msg != null) {
            		   resultObject = new KeyValuePair<Integer, Object>(state, msg);
            	   } else {
            		   resultObject = ERROR;
            	   }
                }
                else
                {
                	mMsg=jsonObject.getString("msg");
                	// Failure states still return a pair, not ERROR: a reply of
                	// [{"state":400,"msg":"x"}] yields (400, "x"), so the pair's key carries the
                	// state.
                	resultObject = new KeyValuePair<Integer, Object>(state, mMsg);
                    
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
