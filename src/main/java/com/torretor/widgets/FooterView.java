/*
 * LinearLayout whose first child is shown, or hidden as GONE, on demand. With no children,
 * getChildAt returns null and showFooterView throws.
 */
package com.torretor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
* @ClassName: FooterView 
* @Description: listview脚部View
*/
public class FooterView extends LinearLayout
{
	public FooterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void showFooterView(boolean isShow)
	{
		getChildAt(0).setVisibility(isShow?VISIBLE:GONE);
	}
}
