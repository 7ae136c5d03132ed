/*
 * Shows a list of label strings with one inflated text row per label; getCount and getItem treat a
 * null list as empty.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.utils.LayoutInflaterUtils;

import java.util.List;

/**
 * 标签的适配器
 *
 */
public class LabelAdapter  extends BaseAdapter{
    private Context context;
    private List<String> mLabelList;
    /**
     * Overwritten on each getView call, so it only ever refers to the most recent row's TextView.
     */
    private TextView item_text;

    public LabelAdapter(Context context, List<String> labelList) {
        this.context = context;
        mLabelList = labelList;
    }

    @Override
    public int getCount() {
        return mLabelList == null ? 0 : mLabelList.size();
    }

    @Override
    public String getItem(int position) {
        // A null or empty list gives null. Any other out-of-range position throws from List.get.
        return mLabelList == null || mLabelList.size() == 0 ? null : mLabelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, and the convertView passed in is never reused.
        convertView = LayoutInflaterUtils.inflateView(context,R.layout.label_item);
        item_text = (TextView) convertView.findViewById(R.id.text_item);
        item_text.setText(mLabelList.get(position));
        return convertView;
    }
}
