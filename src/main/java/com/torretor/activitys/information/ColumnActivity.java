/*
 * Loads the shown and hidden column lists from the database into local copies and changes only
 * those copies when the user clicks. After each change it rewrites the whole table and rebuilds
 * both rows of views. Each item view carries its ColumnBean as its tag, and the shared listeners
 * use that tag to find the bean in the lists.
 */
package com.torretor.activitys.information;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.application.ZhiJianApplication;
import com.torretor.beans.ColumnBean;
import com.torretor.beans.ColumnManage;
import com.torretor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 栏目管理：上面是显示的栏目，下面是隐藏的栏目。点击在两者间移动，长按把显示的栏目前移一位，
 * 每次改动都写回栏目表。
 */
public class ColumnActivity extends BaseTitleActivity {
	private LinearLayout mUserLayout, mOtherLayout;
	private List<ColumnBean> mUser, mOther;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_column;
	}

	@Override
	protected void initActionBarData() {
		setTitle("栏目管理");
	}

	@Override
	protected void initView() {
		mUserLayout = (LinearLayout) findViewById(R.id.column_user);
		mOtherLayout = (LinearLayout) findViewById(R.id.column_other);
	}

	@Override
	protected void initData() {
		ColumnManage manage = getManage();
		// getUserColumn must come first: getOtherColumn depends on it.
		mUser = new ArrayList<ColumnBean>(manage.getUserColumn());
		// Both lists are wrapped in new ArrayLists, so changes here touch only these copies until
		// save writes them back.
		mOther = new ArrayList<ColumnBean>(manage.getOtherColumn());
		show();
	}

	private ColumnManage getManage() {
		return ColumnManage.getManage(ZhiJianApplication.getApp().getSQLHelper());
	}

	private final View.OnClickListener mMove = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ColumnBean bean = (ColumnBean) v.getTag();
			// remove uses equals and returns whether the bean was in the shown list, which sets
			// the direction of the move.
			boolean shown = mUser.remove(bean);
			// Removing the last shown column is undone, so at least one column stays shown.
			if (shown && mUser.isEmpty()) {
				mUser.add(bean);
				ToastUtils.showShortToast(mContext, "至少保留一个栏目");
				return;
			}
			if (!shown)
				mOther.remove(bean);
			(shown ? mOther : mUser).add(bean);
			save();
		}
	};

	private final View.OnLongClickListener mForward = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Moves the column one step toward the front by swapping it with the one before it;
			// the first column, at index 0, does not move. Returning true consumes the long press,
			// so no click follows it.
			int i = mUser.indexOf(v.getTag());
			if (i > 0) {
				Collections.swap(mUser, i, i - 1);
				save();
			}
			return true;
		}
	};

	private void save() {
		ColumnManage manage = getManage();
		// Deleting everything and then writing both lists makes the stored order match the list
		// order exactly.
		manage.deleteAllColumn();
		manage.saveUserColumn(mUser);
		manage.saveOtherColumn(mOther);
		show();
	}

	private void show() {
		fill(mUserLayout, mUser, true);
		fill(mOtherLayout, mOther, false);
	}

	private void fill(LinearLayout layout, List<ColumnBean> beans, boolean user) {
		// The views are rebuilt from scratch each time, so tags and listeners always match the
		// current lists.
		layout.removeAllViews();
		for (ColumnBean bean : beans) {
			TextView item = (TextView) LayoutInflater.from(mContext).inflate(
					R.layout.column_item, layout, false);
			item.setText(bean.getColumnName());
			item.setTag(bean);
			item.setOnClickListener(mMove);
			// Only shown columns can be moved forward with a long press.
			if (user)
				item.setOnLongClickListener(mForward);
			layout.addView(item);
		}
	}

	@Override
	protected void onBackAction() {
		onBackPressed();
	}
}
