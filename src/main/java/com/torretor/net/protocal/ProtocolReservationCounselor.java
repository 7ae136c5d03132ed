/*
 * Sends a reservation request under the "reservation_counselor" action by flattening a
 * ReservationCounselorBean into request parameters. generateParams copies the bean's fields into
 * "params", including each communication way as an object with name, pay and time. parseResult
 * reads "reservation_id" from the reply's "data" object, keeps it for getReservation_id and
 * returns it paired with 200. Any other state or a malformed reply gives ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.ReservationCounselorBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约咨询师
 * 
 */
public class ProtocolReservationCounselor extends ProtocolBase
{

    private final static String ACTION = "reservation_counselor";
    /**
     * The bean is read only when generateParams runs, so changes made to it before then go into
     * the request.
     */
    private ReservationCounselorBean mBean;
    
    public ProtocolReservationCounselor(Context context, ReservationCounselorBean bean, IProtocolListener iProtocolListener)
    {
        super(context, iProtocolListener);
        mBean = bean;
    }
    
    /**
     * Null until a successful parse; a later reply that fails before it is read leaves the earlier
     * value.
     */
    private String reservation_id;
    
    
    public String getReservation_id() {
		return reservation_id;
	}

	@Override
    public JSONArray generateParams()
    {
        JSONArray rootJsonArray=new JSONArray();
        JSONObject jsonObject=new JSONObject();
        try
        {
        	jsonObject.put("action", ACTION);
        	
        	JSONObject params = new JSONObject();
        	params.put("user_id", mBean.getUserId());
        	params.put("b_user_id", mBean.getbUserId());
        	params.put("name", mBean.getName());
        	params.put("sex", mBean.getSex());
        	params.put("age", mBean.getAge());
        	params.put("is_marray", mBean.getIsMarray());
        	params.put("mobile", mBean.getMobile());
        	
        	JSONArray array = new JSONArray();
        	// The list must not be null: the resulting NullPointerException is not a
        	// JSONException, so it leaves generateParams instead of being caught.
        	for (int i = 0; i < mBean.getCommunicativeWay().size(); i++) {
        		JSONObject obj = new JSONObject();
        		// Each entry's title is sent under "name"; two entries give
        		// "communicative_way":[{"name":..,"pay":..,"time":..},{...}] in list order.
        		obj.put("name", mBean.getCommunicativeWay().get(i).getTitle());
        		obj.put("pay", mBean.getCommunicativeWay().get(i).getPay());
        		obj.put("time", mBean.getCommunicativeWay().get(i).getTime());
        		
        		array.put(obj);
			}
        	params.put("communicative_way", array);
        	
        	// "problem" is written after the array, but key order does not affect the JSON
        	// object's meaning.
        	params.put("problem", mBean.getProblem());
        	
        	jsonObject.put("params", params);
        }catch (JSONException e){}
        
        rootJsonArray.put(jsonObject);
        
        return rootJsonArray;
    }

    @Override
    public Object parseResult(JSONArray resultJSONArray)
    {
        Object resultObject=null;
        if(resultJSONArray!=null&&resultJSONArray.length()==1)
        {
            try
            {
                JSONObject jsonObject=resultJSONArray.getJSONObject(0);
                int state=jsonObject.getInt("state");
                if(state== 200)
                {
                	// Here "data" must be an object; a missing key or an array throws and yields
                	// ERROR.
                	JSONObject obj = jsonObject.getJSONObject("data");
                    if(obj!=null){
                    	// optString does not throw when "reservation_id" is absent, so such a
                    	// reply still succeeds with the default value.
                    	reservation_id = obj.optString("reservation_id");
                    	resultObject=new KeyValuePair<Integer, Object>(200, reservation_id);
                    }
                    else
                    {
                        resultObject=ERROR;
                    }
                }
                else
                {
                    resultObject=ERROR;
                }
            }catch(JSONException e)
            {
            	Logger.v(e.getMessage());
                resultObject=ERROR;
            }
        }
        else
        {
            resultObject=ERROR;
        }
        return resultObject;
    }
    
    
}
