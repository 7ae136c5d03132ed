/*
 * Builds the request for the "my_reservation" action and turns the server's reply into a list of
 * ReservationBean objects. The constructor stores the user id and a start/size window, and
 * generateParams wraps them in a one-element array holding an object with "action" and "params".
 * parseResult expects exactly one reply object whose "state" is 200 and whose "data" is an array.
 * On success the list is kept in resList, so getResList returns null until a parse has succeeded.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.ReservationBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询个人中心---我的预约
 *
 */
public class ProtocolMyReservationList extends ProtocolBase
{

    private final static String ACTION = "my_reservation";
    private int mStart;
    private int mSize;
    private String mUserId;
    
    /**
     * Replaced by a fresh list on each successful parse; a later failed reply that never reaches
     * the loop leaves the previous list in place.
     */
    List<ReservationBean> resList; //预约列表
    
    
    public List<ReservationBean> getResList() {
		return resList;
	}

	public ProtocolMyReservationList(Context context,String user_id, int start, int size,IProtocolListener iProtocolListener)
    {
        super(context, iProtocolListener);
        mStart=start;
        mSize=size;
        mUserId = user_id;
    }

    @Override
    public JSONArray generateParams()
    {
        // For example, user "u1" with start 0 and size 10 gives
        // [{"action":"my_reservation","params":{"start":0,"size":10,"user_id":"u1"}}], though key
        // order inside an object may differ.
        JSONArray rootJsonArray=new JSONArray();
        JSONObject jsonObject=new JSONObject();
        try {
			jsonObject.put("action", ACTION);
			
			JSONObject params = new JSONObject();
			params.put("start", mStart);
			params.put("size", mSize);
			params.put("user_id", mUserId);
			jsonObject.put("params", params);
		} catch (JSONException e) {
		}
		rootJsonArray.put(jsonObject);
		return rootJsonArray;
    }

    @Override
    public Object parseResult(JSONArray resultJSONArray)
    {
        Object resultObject=null;
        // A null reply, or one with any count other than exactly one element, yields ERROR without
        // being read.
        if(resultJSONArray!=null&&resultJSONArray.length()==1)
        {
            try
            {
                JSONObject jsonObject=resultJSONArray.getJSONObject(0);
                // getInt throws JSONException when "state" is absent or not numeric, which reaches
                // the catch and yields ERROR.
                int state=jsonObject.getInt("state");
                if(state== 200)
                {
                    JSONArray array= jsonObject.getJSONArray("data");
                    if(array!=null){
                    	resList = new ArrayList<ReservationBean>();
                    	// Each element becomes one bean in server order; an empty "data" array
                    	// still succeeds, with an empty list.
                    	for (int i = 0; i < array.length(); i++) {
                    		JSONObject objAll=array.getJSONObject(i);
                    		ReservationBean hBean=new ReservationBean(objAll);
                    		resList.add(hBean);
						}
                    	// Success is a pair of the code 200 and the same list object that
                    	// getResList returns.
                    	resultObject = new KeyValuePair<Integer, Object>(200, resList);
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
