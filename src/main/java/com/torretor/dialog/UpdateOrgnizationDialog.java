/*
 * Lets the user pick an organization from a spinner. The choices come from a JSON array string
 * stored in preferences under "all_organization". The constructor prepares the preferences wrapper
 * and an empty list. initViews parses the stored string into that list, binds it to the spinner,
 * and wires save and close. Save sends the selected name to OnUpdateOrgnizationAction only when
 * one is selected.
 */
package com.torretor.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.beans.UserInfoBean;
import com.torretor.utils.PreferencesWrapper;
import com.torretor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UpdateOrgnizationDialog extends BaseAlertDialog {
    private OnUpdateOrgnizationAction mAction;
    private UserInfoBean mUserInfoBean;
    private PreferencesWrapper pf;
	/**
	 * This class's own context field, set in the constructor; the adapter and the toast below use
	 * it.
	 */
	private Context mContext;
	/**
	 * Created empty in the constructor and filled in initViews, one entry per element of the
	 * stored array.
	 */
	private List<String> data_list;
	private ArrayAdapter<String> arr_adapter;
    
    public UpdateOrgnizationDialog(Context context, UserInfoBean userInfoBean, OnUpdateOrgnizationAction action) {
    	super(context);
    	mAction = action;
    	mUserInfoBean = userInfoBean;
    	pf=new PreferencesWrapper(context);
    	mContext=context;
    	data_list = new ArrayList<String>();
    }
    
    @Override
    public int getLayoutRes() {
    	return R.layout.dialog_update_orgnization;
    }
    
    @Override
    public void initViews(View convertView) {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    	// 标题
    	TextView titleTv = (TextView) convertView.findViewById(R.id.dialog_title);
    	titleTv.setText(R.string.dialog_update_orgnization);
    	
    	// 机构
    	final Spinner spinner=(Spinner)convertView.findViewById(R.id.organization_spinner);
    	// When the key is missing, the fallback "[]" parses to an empty array, so the spinner
    	// shows no entries.
    	String org_all = pf.getStringValue("all_organization", "[]");
    	try {
    		JSONArray arry = new JSONArray(org_all);
			for (int j = 0; j < arry.length(); j++) {
				data_list.add(arry.getString(j));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	arr_adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, data_list);
    	arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spinner.setAdapter(arr_adapter);
    	
        // 保存
        View sureView = convertView.findViewById(R.id.dialog_sure);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// getSelectedItem returns null when the spinner has no entries. TextUtils.isEmpty
            	// treats null as empty, so the toast shows and the dialog stays open.
            	String orgnization = (String)spinner.getSelectedItem();
        					
        		if (TextUtils.isEmpty(orgnization)) {
        	    	ToastUtils.showLongToast(mContext, R.string.toast_orgnization_is_null);  
        	    	return;
        		}
				if (null != mAction) {
					mAction.updateOrgnization(orgnization);
				}
				dismiss();
            }
        });
        
        // 关闭
        View closeView = convertView.findViewById(R.id.dialog_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
    public interface OnUpdateOrgnizationAction {
    	void updateOrgnization(String orgnization);
    }
}
