/*
 * Shows the recommended list with the same paging and loading as MySubscriptionFragment, changing
 * only the request type to 1 and the row adapter to RecommendSubscriptionListAdapter.
 */
package com.torretor.fragments.personcenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.torretor.adacpter.RecommendSubscriptionListAdapter;

import java.util.List;

/**
 * 推荐订阅 (get_sub_list type 1), 列表与加载同我的订阅.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RecommendSubscriptionFragment extends MySubscriptionFragment {
	@Override
	protected int getType() {
		return 1;
	}

	@Override
	protected BaseAdapter createAdapter(Context context, List beans) {
		return new RecommendSubscriptionListAdapter(context, beans);
	}
}
