package com.torretor.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the app's dialogs: onCreate inflates getLayoutRes as the whole content and hands it to
 * initViews, so subclasses may set their fields after the constructor.
 */
public abstract class BaseAlertDialog extends AlertDialog {
	protected Context mContext;

	public BaseAlertDialog(Context context) {
		super(context);
		mContext = context;
	}

	public abstract int getLayoutRes();

	public abstract void initViews(View convertView);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mContext).inflate(getLayoutRes(), null);
		setContentView(view);
		initViews(view);
	}
}
