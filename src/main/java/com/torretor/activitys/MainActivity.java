/*
 * Keeps one fragment slot for each tab plus the index of the current tab. selectTab hides the old
 * page and, in one transaction, either adds a new page from createPage or shows the cached one. It
 * then marks only the chosen tab as selected. Pages that have been created stay in the manager
 * while hidden, so switching back shows the same instance.
 */
package com.torretor.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.fragments.community.CommunityFragment;
import com.torretor.fragments.consult.CounselorFragment;
import com.torretor.fragments.media.FmFragment;
import com.torretor.fragments.media.MediaFragment;
import com.torretor.fragments.personcenter.PersonCenterFragment;

/**
 * The launcher: five top-level pages (media, FM, community, counselors, me) switched from the
 * bottom tab bar by hide/show. A page is added the first time its tab is chosen. The int extra
 * "tab" picks the first page.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private static final int[] TAB_IDS = { R.id.main_tab_media, R.id.main_tab_fm,
			R.id.main_tab_community, R.id.main_tab_counselor, R.id.main_tab_me };
	private Fragment[] mFragments = new Fragment[TAB_IDS.length];
	/**
	 * -1 means no page has been shown yet, so the first selectTab has nothing to hide and does not
	 * take the early return.
	 */
	private int mCurrent = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		// The extra must be 0 to 4, because it indexes TAB_IDS and mFragments; it defaults to 0,
		// the media page.
		selectTab(getIntent().getIntExtra("tab", 0));
	}

	@Override
	public void onClick(View v) {
		// Maps the clicked view's id back to its tab index; clicking the current tab does nothing
		// because of selectTab's early return.
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId())
				selectTab(i);
		}
	}

	private void selectTab(int index) {
		if (index == mCurrent)
			return;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mCurrent >= 0)
			ft.hide(mFragments[mCurrent]);
		// On the first visit the page is created and added into main_content; on later visits the
		// hidden instance is shown again.
		if (mFragments[index] == null) {
			mFragments[index] = createPage(index);
			ft.add(R.id.main_content, mFragments[index]);
		} else {
			ft.show(mFragments[index]);
		}
		ft.commit();
		// Only the chosen tab is left selected; for example, index 2 clears the selected state on
		// tabs 0, 1, 3 and 4.
		for (int i = 0; i < TAB_IDS.length; i++) {
			TextView tab = (TextView) findViewById(TAB_IDS[i]);
			tab.setSelected(i == index);
		}
		mCurrent = index;
	}

	private Fragment createPage(int index) {
		// The cases follow the order of TAB_IDS; any index other than 1 to 4, including 0, gives
		// the media page.
		switch (index) {
		case 1:
			return new FmFragment();
		case 2:
			return new CommunityFragment();
		case 3:
			return new CounselorFragment();
		case 4:
			return new PersonCenterFragment();
		default:
			return new MediaFragment();
		}
	}
}
