/*
 * Loads the column list with a single sub-request and keeps the parsed list. doParse stores the
 * payload on both outcomes, but only status 200 returns true.
 */
package com.torretor.net.protocal.wrapper;

import android.content.Context;

import com.torretor.beans.ColumnBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolCompWithLogin;
import com.torretor.net.protocal.ProtocolGetColumn;
import com.torretor.utils.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class ProtocolGetColumnData extends ProtocolCompWithLogin {

	private ArrayList<ColumnBean> mColumnBean;

	public ProtocolGetColumnData(Context context, ProtocolBase.IProtocolListener listener) {
		super(context, listener);
		
		ProtocolGetColumn protocol = new ProtocolGetColumn(context, null);

		mComProtocol.addProtocols(protocol);
	}

	public ArrayList<ColumnBean> getColumnBean() {
		return mColumnBean;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean doParse(List<Object> resList) {
		if (resList != null && resList.size() == 1) {
			KeyValuePair<Integer, ArrayList<ColumnBean>> kv = (KeyValuePair<Integer, ArrayList<ColumnBean>>) resList.get(0);
			if (kv.first == 200) {
				mColumnBean = kv.second;
				return true;
			} else {// 操作不成功
				// After a false return, getColumnBean can still give this failure payload, so
				// callers should not treat a non-null list as success.
				mColumnBean = kv.second;
				return false;
			}
		}

		return false;
	}

}
