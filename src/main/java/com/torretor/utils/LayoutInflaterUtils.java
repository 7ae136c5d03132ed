/*
 * Inflates a layout resource with no parent view, so its root's layout_ attributes are ignored.
 */
package com.torretor.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class LayoutInflaterUtils{
	public static View inflateView(Context context,int parentId){
		return LayoutInflater.from(context).inflate(parentId, null);
	}
}
