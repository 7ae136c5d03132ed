/*
 * Asks the server for a user's wallet under the "my_wallet" action, sending only the user id, and
 * pulls the "money" value from the reply. parseResult reads the first object of the "data" array,
 * keeps the value in money for getMoney, and returns it paired with 200. Any other state, a
 * missing field or a reply not holding exactly one object gives ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置--我的钱包
 */
public class ProtocolMyWallet extends ProtocolBase {

    private final static String ACTION = "my_wallet";
    private String mUserId;
    
    private String money;
    
    public String getMoney() {
		return money;
	}

	public ProtocolMyWallet(Context context, String userId, IProtocolListener listener) {
        super(context, listener);
        mUserId = userId;
    }

    @Override
    public JSONArray generateParams() {
        JSONArray rootObject = new JSONArray();
        JSONObject contentObject = new JSONObject();
        try {
        	contentObject.put("action", ACTION);
        	
        	JSONObject params = new JSONObject();
        	
        	params.put("user_id", mUserId);
        	
        	contentObject.put("params", params);
        	
            // The content object is added to the root array inside the try, so if any put throws,
            // an empty array is returned.
            rootObject.put(contentObject);
        } catch (Exception e) {

        }
        return rootObject;
    }

    @Override
    public Object parseResult(JSONArray resultJSONArray) {
        Object resultObject = null;
        if(resultJSONArray != null && resultJSONArray.length() == 1){
        	 // [{"data":[{"money":"520"}],"state":200}]
            try {
            	JSONObject jsonObject=resultJSONArray.getJSONObject(0);
                int state=jsonObject.getInt("state");
                if(state == 200){
                	JSONArray array = jsonObject.getJSONArray("data");
                	
                	// getJSONObject(0) throws on an empty "data" array, which turns the reply into
                	// ERROR.
                	JSONObject obj=array.getJSONObject(0);
                	
                	// optString does not throw when "money" is absent; it returns its default
                	// instead, so such a reply still counts as success.
                	money =obj.optString("money");
                	
                	resultObject = new KeyValuePair<Integer, Object>(200, money);
                }else{
                    resultObject=ERROR;
                }
            } catch (JSONException e) {
                Logger.v(e.getMessage());
                resultObject = ERROR;
            }
        }else{
            resultObject = ERROR;
        }
        return resultObject;
    }
}
