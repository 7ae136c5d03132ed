/*
 * Asks the server whether a newer app version exists, sending the current version code. A 200
 * reply has two forms. An empty "data" string gives (200, msg) and keeps the message for getMsg. A
 * "data" object becomes a CheckUpdateBean, kept for getCheckUpdateBean and returned as (200,
 * bean). Both results use state 200, so callers tell them apart by the value's type.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.CheckUpdateBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查应用版本更新需要参数：     版本号
 */
public class ProtocolCheckUpdate extends ProtocolBase{
    private static final String ACTION = "check_update";
    private CheckUpdateBean mCheckUpdate;
    private String mVersionCode;
    private String mMsg;
    
    public ProtocolCheckUpdate(Context context, String versionCode, IProtocolListener listener) {
        super(context, listener);
        mVersionCode = versionCode;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray resArray = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("action", ACTION);
            JSONObject paramObject = new JSONObject();
            paramObject.put("version_code", mVersionCode);
            obj.put("params", paramObject);
        } catch (JSONException e) {}
        resArray.put(obj);
        return resArray;
    }

    public CheckUpdateBean getCheckUpdateBean() {
        return mCheckUpdate;
    }

    
    
    public String getMsg() {
        return mMsg;
    }

    @Override
    public Object parseResult(JSONArray resultArray) {
        if (resultArray != null && resultArray.length() == 1) {
            try {
                JSONObject object = resultArray.getJSONObject(0);
                int state = object.getInt("state");
                if (state == 200) {
                    // Data is first read as a string so the empty case can be found. An object
                    // read this way comes back as its JSON text, which is never "".
                    String dataStr = object.getString("data");
                    if(dataStr.equals("")){
                        mMsg = object.getString("msg");
                        return new KeyValuePair<Integer, Object>(200, mMsg);
                    }
                    // Non-empty data that is not an object, such as a plain word, makes this
                    // throw, and the call ends in ERROR.
                    JSONObject dataObj = object.getJSONObject("data");
                    if (dataObj != null) {
                        mCheckUpdate = new CheckUpdateBean(dataObj);
                        return new KeyValuePair<Integer, Object>(200, mCheckUpdate);
                    }
                }
            } catch (JSONException e) {
               Logger.v(e.getMessage());
            }
        }
        return ERROR;
    }
}
