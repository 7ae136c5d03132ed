/*
 * Backs a ViewPager with one InformationContentFragment per column in mColumnBean. Each fragment
 * gets its column id under the "arg" key, and the column name is the page title. appendList
 * replaces the column list and notifies the pager. Because getItemPosition marks every page as
 * gone, the pager then instantiates each page again, and instantiateItem swaps the fragment the
 * superclass returns for a fresh one under the same tag.
 */
package com.torretor.adacpter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.torretor.beans.ColumnBean;
import com.torretor.fragments.information.InformationContentFragment;

import java.util.ArrayList;

public class TabPageIndicatorAdapter extends FragmentPagerAdapter {

	private ArrayList<ColumnBean> mColumnBean;
	private FragmentManager mFm;

	public TabPageIndicatorAdapter(FragmentManager fm,
			ArrayList<ColumnBean> columnBean) {
			super(fm);

			this.mFm = fm;
			this.mColumnBean = columnBean;
	}

	@Override
	public int getCount() {
		return mColumnBean.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the ViewPager the page no longer exists, so after
		// notifyDataSetChanged every page is destroyed and instantiated again.
		return POSITION_NONE;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	public void appendList(ArrayList<ColumnBean> columnBean) {
		// After the clear, containsAll is true only when the argument is empty, so the list ends
		// up holding exactly the beans passed in.
		mColumnBean.clear();
		if (!this.mColumnBean.containsAll(columnBean)) {
			if (columnBean.size() > 0)
				this.mColumnBean.addAll(columnBean);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		InformationContentFragment homeContentFragment = new InformationContentFragment();
		Bundle bundle = new Bundle();
		
		bundle.putString("arg", mColumnBean.get(position).getColumnId());
		homeContentFragment.setArguments(bundle);
		
		return homeContentFragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo wraps the index: position 7 with 5 columns gives column 2. An empty list
		// makes it divide by zero and throw ArithmeticException.
		return mColumnBean.get(position % mColumnBean.size()).getColumnName();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// Runs the superclass's pending add or attach now, so the replacement below follows it.
		finishUpdate(container);
		String fragmentTag = fragment.getTag();

		// Replace the cached fragment with a fresh one under the same tag
		FragmentTransaction transaction = mFm.beginTransaction();  
		transaction.remove(fragment);  
		fragment = new InformationContentFragment();
		
		transaction.add(container.getId(), fragment, fragmentTag);  
		transaction.attach(fragment);  
		transaction.commit();   
		
		Bundle bundle = new Bundle();
		bundle.putString("arg", mColumnBean.get(position).getColumnId());
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
