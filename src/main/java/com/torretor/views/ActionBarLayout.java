/*
 * A title bar layout whose back button, title and menu row are looked up from its inflated
 * children. Menu items are added in code from drawable or string resources, and their clicks
 * report an id to one listener.
 */
package com.torretor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretor.R;

/**
 * Title bar (back button, title, menu items) with the page content added below it.
 */
public class ActionBarLayout extends LinearLayout {
	private View mRelaLayout, mBack;
	private TextView mTitle;
	private LinearLayout mMenu;
	private OnActionBarMenuAction mAction;

	public ActionBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children exist only once inflation is done, so the setters work only after this
		// point.
		mRelaLayout = findViewById(R.id.root);
		mBack = findViewById(R.id.actionbar_back);
		mTitle = (TextView) findViewById(R.id.actionbar_title);
		mMenu = (LinearLayout) findViewById(R.id.actionbar_menu);
	}

	public void setOnBackListener(View.OnClickListener listener) {
		mBack.setOnClickListener(listener);
	}

	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	/** Each resource (drawable or string) becomes an item that reports its own resource id. */
	public void addMenu(int... resIds) {
		for (int res : resIds) {
			// The resource id doubles as the reported id.
			addMenu(res, res);
		}
	}

	/** Shows res as an icon or a text, depending on its type, and reports id when clicked. */
	public void addMenu(int res, final int id) {
		View item;
		// getResourceTypeName throws Resources.NotFoundException for an unknown id, and any type
		// other than string is treated as an image.
		if ("string".equals(getResources().getResourceTypeName(res))) {
			TextView text = new TextView(getContext());
			text.setText(res);
			text.setTextColor(0xffffffff);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			text.setGravity(Gravity.CENTER);
			item = text;
		} else {
			ImageView image = new ImageView(getContext());
			image.setImageResource(res);
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			item = image;
		}
		// 12 dp of side padding, which is 36 px at density 3.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		item.setPadding(pad, 0, pad, 0);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it may be set after the items are added.
				if (mAction != null)
					mAction.onMenuAction(id);
			}
		});
		// Items are appended after earlier ones, in call order.
		mMenu.addView(item, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnActionBarMenuAction(OnActionBarMenuAction action) {
		mAction = action;
	}

	public View getmRelaLayout() {
		return mRelaLayout;
	}

	public interface OnActionBarMenuAction {
		void onMenuAction(int id);
	}
}
