/*
 * EditText for reply content that draws through a software layer on API 11 and later; long presses
 * behave as in EditText.
 */
package com.torretor.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class ReplyContentEditText extends EditText{

	@SuppressLint("NewApi")
	public ReplyContentEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setLayerType exists only from that level, hence the check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	           setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    }
	}
	@Override
	public boolean performLongClick() {
		return super.performLongClick();
	}
	
}
