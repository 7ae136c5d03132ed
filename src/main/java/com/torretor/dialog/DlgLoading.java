/*
 * Builds the app's wait dialog through createDlg, which sets the message and whether the back key
 * may cancel it; a touch outside never cancels it, and showDlg and closeDlg do nothing when the
 * dialog is already in the wanted state.
 */
package com.torretor.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The "please wait" dialog shown while a request runs.
 */
public class DlgLoading extends ProgressDialog {

	private DlgLoading(Context context) {
		super(context);
	}

	public static DlgLoading createDlg(Context context, String msg) {
		return createDlg(context, msg, false);
	}

	public static DlgLoading createDlg(Context context, String msg,
			boolean cancelable) {
		DlgLoading dlg = new DlgLoading(context);
		dlg.setMessage(msg);
		dlg.setCancelable(cancelable);
		dlg.setCanceledOnTouchOutside(false);
		return dlg;
	}

	public void showDlg() {
		if (!isShowing())
			show();
	}

	public void closeDlg() {
		if (isShowing())
			dismiss();
	}
}
