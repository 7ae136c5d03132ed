/*
 * Batches several protocols into one signed request and splits the reply back among them by
 * position. generateParams takes the first object of each child's params in list order, and
 * parseResult gives the i-th reply object to the i-th child's own parseResult. postRequest posts
 * the batch as the base class does, but reports success for any non-null result, which is a list
 * of the children's results, without checking their status codes.
 */
package com.torretor.net;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组合多个protocol发出请求
 * 1. 如果增加登录动作，则登录必须为第一个协议
 */
public class ProtocolCompositeBase extends ProtocolBase {
    /**
     * The order of this list fixes both the order of the request objects and which reply object
     * each child parses.
     */
    protected List<ProtocolBase> mProtocols = new ArrayList<ProtocolBase>();

    public ProtocolCompositeBase(Context context, IProtocolListener listener) {
        super(context, listener);
    }

    public ProtocolCompositeBase(Context context, IProtocolListener listener, ProtocolBase... protocols) {
        super(context, listener);
        for (int idx = 0; idx < protocols.length; idx++) {
            mProtocols.add(protocols[idx]);
        }
    }

    public void addProtocols(ProtocolBase... protocols) {
        for (int idx = 0; idx < protocols.length; idx++) {
            mProtocols.add(protocols[idx]);
        }
    }

    @Override
    public JSONArray generateParams() {
        JSONArray array = new JSONArray();
        for (int idx = 0; idx < mProtocols.size(); ++idx) {
            JSONArray subArray = mProtocols.get(idx).generateParams();
            try {
                // Only the first object of a child's array is sent. A child whose params throw
                // here is skipped, so the request holds fewer objects than mProtocols, while
                // parseResult still expects one reply object per entry.
                JSONObject subObj = subArray.getJSONObject(0);
                array.put(subObj);
            } catch (Exception e) {
                Logger.e("composite protocol exception: generateParams");
            }
        }
        return array;
    }

    @Override
    public void postRequest() {
        String strArray = (generateParams().toString());
        long lTimestamp = System.currentTimeMillis() / 1000;
        String signature = getSignature(strArray.toString(), lTimestamp);
        String realUrl = String.format(HttpClientInst.TEST_API, signature ,lTimestamp, CommonHelper.getVersionCode(mContext));
        ByteArrayEntity reqEntity = null;
        try {
            reqEntity = new ByteArrayEntity(strArray.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpClientInst.post(mContext, realUrl, reqEntity, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int state, Header[] headers, byte[] response) {
                if (state == 200) {
                    try {
                        String str = new String(response,getCharset());
                        JSONArray responseArray = new JSONArray(str);
                        Log.d("TAG","onSuccess:"+responseArray.toString());
                        // Any non-null result counts as success here; each child's own status
                        // stays inside the returned list for the listener to check.
                        Object resultData = parseResult(responseArray);
                        if (resultData == null) {
                            if (mListener != null) {
                                mListener.onFailure(-1, "数据解析出错");
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onSuccess(resultData);
                            }
                        }
                    } catch (Exception e) {
                        Log.i("TAG","Exception:"+e.getMessage());
                        e.printStackTrace();
                        if (mListener != null) {
                            mListener.onFailure(state, "数据解析出错");
                        }
                    }
                } else {
                    if (mListener != null) {
                        mListener.onFailure(state, "数据解析出错");
                    }
                }
            }

            @Override
            public void onFailure(int state, Header[] header, byte[] data,Throwable throwable) {
                if (mListener != null) {
                    // Network failures carry the same message as parse failures, so only the
                    // status code tells them apart.
                    mListener.onFailure(state, "数据解析出错");
                }
            }
        });
    }

    @Override
    public Object parseResult(JSONArray resultArray) {
        List<Object> resList = null;
        if (resultArray == null) return resList;
        // For example, two protocols and a reply of three objects give null, which postRequest
        // reports as a failure with code -1.
        if (resultArray.length() != mProtocols.size()) return resList;
        resList = new ArrayList<Object>();
        for (int idx = 0; idx < mProtocols.size(); ++idx) {
            ProtocolBase protocolBase = mProtocols.get(idx);
            JSONArray itemArray = new JSONArray();
            try {
                // Each child gets a one-element array, the same shape as a standalone reply, so
                // its parseResult works the same in or out of a batch.
                itemArray.put(resultArray.getJSONObject(idx));
            } catch (JSONException e) {
                return null;
            }
            // Side effects of a child's parsing, such as a login storing user data, still happen
            // inside a batch.
            resList.add(protocolBase.parseResult(itemArray));
        }
        return resList;
    }
}
