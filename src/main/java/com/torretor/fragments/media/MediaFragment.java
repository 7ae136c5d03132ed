/*
 * Hosts three swipeable pages, an information page, the video list and the image list, behind a
 * row of three tab labels. Tab clicks move the ViewPager, and each page change comes back through
 * onFragmentSelected. That method highlights the matching label and asks the child fragment to
 * lazily load its data. The child fragments are created once in initViews and handed to the pager
 * through mFgList, so the tab index, the list position and the branch in onFragmentSelected all
 * use the same 0, 1, 2 order. The host itself loads nothing.
 */
package com.torretor.fragments.media;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.fragments.information.BaseFragment;
import com.torretor.fragments.information.InformationFragment;

import java.util.ArrayList;

public class MediaFragment extends BaseFragment
{

    private TextView mInformation;
    private TextView mVideo;
    private TextView mImage;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFgList;
    private InformationFragment mInformationFragment;
    private VideoFragment mVideoFragment;
    private ImageFragment mImageFragment;
    

    /**
     * Left empty because content loading is delegated to the child pages through lazyLoadData.
     */
    @Override
    public void loadData(Context context) {
	

    }

    @Override
    public int getLayoutRes()
    {
        return R.layout.fragment_media;
    }

    @Override
    public void initViews(View convertView)
    {
        mInformation = (TextView) convertView.findViewById(R.id.media_read);
        mVideo = (TextView) convertView.findViewById(R.id.media_video);
        mViewPager = (ViewPager) convertView.findViewById(R.id.viewpager);
        mImage = (TextView) convertView.findViewById(R.id.media_image);
        // On KitKat and later the root view is pushed down by the inherited top value. On older
        // versions no padding is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            convertView.findViewById(R.id.root).setPadding(0, top, 0, 0);
        }

        // The children must exist before onFragmentSelected(0), which calls lazyLoadData on them
        // and recolours the labels found above.
        mInformationFragment = new InformationFragment();
        mVideoFragment = new VideoFragment();
        mImageFragment = new ImageFragment();
        onFragmentSelected(0);
        initText();
        initPager();

    }

    /**
     * Each label only changes the pager's current page. Highlighting and loading follow from the
     * page change listener set in initPager.
     */
    private void initText()
    {
        mInformation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mViewPager.setCurrentItem(0);

            }
        });
        mVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mViewPager.setCurrentItem(1);

            }
        });
        mImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mViewPager.setCurrentItem(2);

            }
        });
    }

    

    /**
     * The order of the additions fixes the page positions, matching the label indexes 0, 1 and 2.
     */
    private void initPager()
    {
        mFgList = new ArrayList<Fragment>();
        mFgList.add(mInformationFragment);
        mFgList.add(mVideoFragment);
        mFgList.add(mImageFragment);
        mViewPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager()));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                onFragmentSelected(position);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {


            }

            @Override
            public void onPageScrollStateChanged(int arg0) {


            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * All three labels are first reset to green, then the selected one gets the highlight
     * drawable. So exactly one label is highlighted for an index from 0 to 2, and none for any
     * other index.
     */
    private void onFragmentSelected(int fragmentIdx)
    {
        mInformation.setBackgroundColor(getResources().getColor(
                R.color.green));
        mVideo.setBackgroundColor(getResources()
                .getColor(R.color.green));
        mImage.setBackgroundColor(getResources()
                .getColor(R.color.green));

        if (fragmentIdx == 0)
        {
            mInformationFragment.lazyLoadData(getActivity());
            mInformation
                    .setBackgroundResource(R.drawable.media_background);
        }

        if (fragmentIdx == 1)
        {
            mVideoFragment.lazyLoadData(getActivity());
            mVideo.setBackgroundResource(R.drawable.media_background);
        }
        if (fragmentIdx == 2)
        {
            mImageFragment.lazyLoadData(getActivity());
            mImage.setBackgroundResource(R.drawable.media_background);
        }

    }

    /**
     * getItem hands back the instances built in initViews, so the pages shown are the same objects
     * that onFragmentSelected calls. getCount is 3 after initPager.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter
    {
        public MyViewPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return mFgList.get(position);
        }

        @Override
        public int getCount()
        {
            return mFgList.size();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
