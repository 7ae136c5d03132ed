/*
 * Comment screen with two tabs, hot and newest, hosted in the pager of BaseFragPagerActivity.
 * onCreate selects the tab index passed as current_tab_idx, defaulting to TAB_HOT.
 * onFragmentSelected then restyles the two tab headers to mark the selected one.
 */
package com.torretor.activitys.information;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.BaseFragPagerActivity;

/**
 * @描述: 评论页面，分热门和最新两个标签
 */
public class CommentActivity extends 	BaseFragPagerActivity implements View.OnClickListener
{
	private TextView mTxtHot;

	private TextView mTxtNew;

	private View mLineHot;

	private View mLineNew;

	private LinearLayout mLayoutHot;
	private LinearLayout mLayoutNew;


	/**
	 * 热门评论标签
	 */
	public static final int TAB_HOT = 0;

	/**
	 * 最新评论标签
	 */
	public static final int TAB_NEW = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The highlight is applied directly after setCurrentItem, so the headers match the start
		// tab without depending on a page-change callback.
		int currentIdx = getIntent().getIntExtra("current_tab_idx", 0);
		mViewPager.setCurrentItem(currentIdx);
		onFragmentSelected(currentIdx);
	}

	@Override
	public void initViews()
	{

		mTxtHot = (TextView) findViewById(R.id.txt_hot);
		mTxtNew = (TextView) findViewById(R.id.txt_new);
		mLineHot = findViewById(R.id.img_hot_line);
		mLineNew = findViewById(R.id.img_new_line);
		mLayoutHot = (LinearLayout) findViewById(R.id.layout_hot);
		mLayoutNew = (LinearLayout) findViewById(R.id.layout_new);
		
		mLayoutHot.setOnClickListener(this);
		mLayoutNew.setOnClickListener(this);

	}

	@Override
	public int getContentViewId()
	{
		return R.layout.activity_comment;
	}

	@Override
	public void addFragments()
	{

	}

	@Override
	public void onFragmentSelected(int fragmentIdx)
	{
		// Both tabs are first reset to black with a hidden underline, so only the matching tab is
		// highlighted. An index other than TAB_HOT or TAB_NEW leaves both tabs plain.
		mTxtHot.setTextColor(Color.BLACK);
		mTxtNew.setTextColor(Color.BLACK);
		mLineHot.setVisibility(View.INVISIBLE);
		mLineNew.setVisibility(View.INVISIBLE);

		if (fragmentIdx == TAB_HOT)
		{
			mLineHot.setVisibility(View.VISIBLE);
			mTxtHot.setTextColor(getResources().getColor(R.color.common_basic_color));
		}
		else if (fragmentIdx == TAB_NEW)
		{
			mLineNew.setVisibility(View.VISIBLE);
			mTxtNew.setTextColor(getResources().getColor(R.color.common_basic_color));
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			
		}
	}

	@Override
	protected void initActionBarData()
	{
		setTitle(R.string.text_comment);
	}

	@Override
	protected void onBackAction()
	{
		onBackPressed();

	}

}
