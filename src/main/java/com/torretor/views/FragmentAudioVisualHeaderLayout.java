/*
 * A header that shows the title of one bean from a list and marks that bean's position on a
 * CircleFlowIndicator. After inflation it looks up its children and sets up an empty list with an
 * adapter. setInformationPaperBean later replaces the list contents, resizes the indicator and
 * shows the first bean's title.
 */
package com.torretor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.adacpter.InformationPaperAdapter;
import com.torretor.beans.InformationPagerBean;

import java.util.ArrayList;
import java.util.List;

public class FragmentAudioVisualHeaderLayout extends LinearLayout {

    private InformationPaperAdapter mAdapter;
    private ArrayList<InformationPagerBean> mBeans;

    private Context mContext;

    private TextView mImageDesc;

    private CircleFlowIndicator mIndicator;
    private AudioVisualHeaderImage mAudioVisualImage;

    public FragmentAudioVisualHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children are inflated, so the findViewById calls can reach them.
        initHeaderLayout(this);
    }

    /**
     * 初始化Header
     */
    private void initHeaderLayout(View v) {
        mImageDesc = (TextView) v.findViewById(R.id.fragment_information_desc);

        mBeans = new ArrayList<>();
        mAdapter = new InformationPaperAdapter(mContext, mBeans);

        mIndicator = (CircleFlowIndicator) v.findViewById(R.id.fragment_information_top_indicator);
        if (mIndicator != null) {
            // The count of 3 holds until setInformationPaperBean sets the real size. The update
            // below does nothing while the list is still empty.
            mIndicator.setCount(3);
        }

        updateByPageSelection(0);
    }

    public void setInformationPaperBean(List<InformationPagerBean> list) {
        // The list handed to the adapter is refilled in place rather than replaced. The indicator
        // view must exist in the layout here, since it is used without a null check.
        mBeans.clear();
        mBeans.addAll(list);
        mAdapter.notifyDataSetChanged();
        mIndicator.setCount(mBeans.size());

        updateByPageSelection(0);
    }

    private void updateByPageSelection(int position) {
        if (!mBeans.isEmpty()) {
            // The isEmpty guard also prevents a modulo by zero in setSelection when the count is
            // 0. A null title leaves the previous text on screen.
            position = position % mBeans.size();

            InformationPagerBean bean = mBeans.get(position);
            if (bean.getTitle() != null) {
                mImageDesc.setText(bean.getTitle());
            }
            mIndicator.setSelection(position);
        }
    }
}
