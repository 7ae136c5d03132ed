/*
 * A header that pairs an image carousel pager with a title line and a CircleFlowIndicator. After
 * inflation it gives the pager an adapter over an initially empty bean list and listens for page
 * selection. Each selected page maps to a bean, whose title is shown and whose index is marked on
 * the indicator. setInformationPaperBean swaps the list contents, and startCarousel and
 * stopCarousel pass straight through to the pager.
 */
package com.torretor.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.adacpter.InformationPaperAdapter;
import com.torretor.beans.InformationPagerBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentInformationHeaderLayout extends LinearLayout {

    private ViewPagerToImageCarousel mViewPager;
    private InformationPaperAdapter mAdapter;
    private ArrayList<InformationPagerBean> mBeans;

    private Context mContext;

    private TextView mImageDesc;
    private CircleFlowIndicator mIndicator;

    public FragmentInformationHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation finishes, so they are looked up here and not in
        // the constructor.
        initHeaderLayout(this);
    }

    /**
     * 初始化Header
     */
    private void initHeaderLayout(View v) {
        mImageDesc = (TextView) v.findViewById(R.id.fragment_information_desc);

        mViewPager = (ViewPagerToImageCarousel) v.findViewById(R.id.fragment_information_top_viewpager);
        mBeans = new ArrayList<>();
        mAdapter = new InformationPaperAdapter(mContext, mBeans);

        if (mViewPager != null) {
            mViewPager.setAdapter(mAdapter);
            // Only onPageSelected does work. Every selected page, including page 0 shown after new
            // data, is routed through updateByPageSelection.
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    updateByPageSelection(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        mIndicator = (CircleFlowIndicator) v.findViewById(R.id.fragment_information_top_indicator);
        if (mIndicator != null) {
            // The count of 3 holds until data arrives. The update at the end of this method does
            // nothing while the list is empty.
            mIndicator.setCount(3);
        }

        updateByPageSelection(0);
    }

    public void setInformationPaperBean(List<InformationPagerBean> list) {
        // The list passed to the adapter is refilled in place and the adapter is notified. The
        // indicator must be present in the layout, because it is not null-checked here.
        mBeans.clear();
        mBeans.addAll(list);
        mAdapter.notifyDataSetChanged();
        mIndicator.setCount(mBeans.size());

        updateByPageSelection(0);
    }

    private void updateByPageSelection(int position) {
        if (!mBeans.isEmpty()) {
            // Pager positions wrap onto the bean list: with 3 beans, position 7 shows bean 1. The
            // empty-list guard also keeps setSelection from dividing by a zero count.
            position = position % mBeans.size();

            InformationPagerBean bean = mBeans.get(position);
            if (bean.getTitle() != null) {
                mImageDesc.setText(bean.getTitle());
            }
            mIndicator.setSelection(position);
        }
    }

	public void startCarousel(){
		// Needs the carousel pager to be present in the layout, since the null check in
		// initHeaderLayout does not cover these calls.
		mViewPager.startCarousel();
	}

    public void stopCarousel() {
        mViewPager.stopCarousel();
    }
}
