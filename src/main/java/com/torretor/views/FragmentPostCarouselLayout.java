/*
 * A carousel header for post beans: a pager of images, a title line, and a CircleFlowIndicator
 * kept in step with the selected page. Inflation hooks an adapter over an empty list and a
 * page-selection listener to the pager. setAdvertisementPaperBean then fills the list, sizes the
 * indicator and shows the first title. Every later page change maps the position to a bean, shows
 * its title and moves the indicator. Carousel start and stop are forwarded to the pager.
 */
package com.torretor.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.adacpter.PostPagerAdapter;
import com.torretor.beans.PostCarouselBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentPostCarouselLayout extends LinearLayout {

    private ViewPagerToImageCarousel mViewPager;
    private PostPagerAdapter mPostAdapter;
    private ArrayList<PostCarouselBean> mPostBeans;

    private Context mContext;

    private TextView mImageDesc;
    private CircleFlowIndicator mIndicator;

    public FragmentPostCarouselLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation finishes, so lookup and wiring happen here.
        initHeaderLayout(this);
    }

    /**
     * 初始化Header
     */
    private void initHeaderLayout(View v) {
        mImageDesc = (TextView) v.findViewById(R.id.fragment_information_desc);

        mViewPager = (ViewPagerToImageCarousel) v.findViewById(R.id.fragment_information_top_viewpager);
        mPostBeans = new ArrayList<PostCarouselBean>();
        mPostAdapter = new PostPagerAdapter(mContext, mPostBeans);

        if (mViewPager != null) {
            mViewPager.setAdapter(mPostAdapter);
            // Only page selection is handled. Scroll progress and state changes are ignored.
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
            // Unlike the other header layouts, the indicator starts at the list's current size,
            // which is 0 at this point, so no dots are drawn before data arrives.
            mIndicator.setCount(mPostBeans.size());
        }

        updateByPageSelection(0);
    }

    public void setAdvertisementPaperBean(List<PostCarouselBean> list) {
        // The adapter's list is cleared and refilled in place, then the adapter is notified before
        // the indicator is resized. The indicator must exist in the layout, because it is not
        // null-checked here.
        mPostBeans.clear();
        mPostBeans.addAll(list);
        mPostAdapter.notifyDataSetChanged();
        mIndicator.setCount(mPostBeans.size());

        updateByPageSelection(0);
    }

    private void updateByPageSelection(int position) {
        if (!mPostBeans.isEmpty()) {
            // The modulo maps a pager position onto the list: with 4 beans, position 9 selects
            // bean 1. Nothing happens while the list is empty, which also avoids setSelection on a
            // count of 0. A null title leaves the previous text unchanged.
            position = position % mPostBeans.size();

            PostCarouselBean bean = mPostBeans.get(position);
            if (bean.getTitle() != null) {
                mImageDesc.setText(bean.getTitle());
            }
            mIndicator.setSelection(position);
        }
    }

	public void startCarousel(){
		// Requires the carousel pager from the layout, because it is used without a null check.
		mViewPager.startCarousel();
	}

    public void stopCarousel() {
        mViewPager.stopCarousel();
    }
}
