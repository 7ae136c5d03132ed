/*
 * Lists reply notifications, one NewsBean per row, with a type label, a reply sentence built
 * around the post title and a formatted time. Read rows show grey text and unread rows show black
 * text. Tapping a row shows a loading dialog and posts a ProtocolReadMsg for the comment. If that
 * request succeeds and its flag is set, the post screen opens and the row turns grey. The protocol
 * object and the dialog live in adapter fields that each bind or click overwrites.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.beans.NewsBean;
import com.torretor.dialog.DlgLoading;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolReadMsg;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.LayoutInflaterUtils;
import com.torretor.utils.ToastUtils;

import java.util.List;

public class NewsListAdapter extends Adapter<NewsBean> {
    /**
     * Hides the base class's mContext; the constructor sets it to the given context, and every
     * method here reads this field.
     */
    private Context mContext;
    /**
     * Kept in a field so that onSuccess can ask this same protocol object whether the read went
     * through.
     */
    private ProtocolReadMsg mPro;
    private DlgLoading loading;

    public NewsListAdapter(Context context, List<NewsBean> beans) {
        super(context, beans);
        mBeans = beans;
        mContext = context;
    }

    @Override
    public View newView(Context context, int position,
                           View convertView) {
        return LayoutInflaterUtils.inflateView(mContext, R.layout.list_news_item);
    }

    @Override
    public void bindView(Context context, final int position,
                            final View convertView) {
        final NewsBean bean = mBeans.get(position);
        final TextView newsType = (TextView) convertView.findViewById(R.id.news_type);
        final TextView newsContent = (TextView) convertView.findViewById(R.id.new_content);
        final TextView newsTime = (TextView) convertView.findViewById(R.id.new_time);
        // Only the string "1" counts as read; any other value gives black text.
        if (bean.getIsRead().equals("1")) {
            newsType.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
            newsContent.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
            newsTime.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
        } else {
            newsType.setTextColor(mContext.getResources().getColor(R.color.black));
            newsContent.setTextColor(mContext.getResources().getColor(R.color.black));
            newsTime.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // Only "post_to_me" gets the label; every other type shows empty text.
        if (bean.getType().equals("post_to_me")) {
            newsType.setText("【回复我的】");
        } else {
            newsType.setText("");
        }
        newsContent.setText("有人在" + '"' + bean.getTitle() + '"' + "帖子中回复了你");
        // The stored time is in seconds and is multiplied by 1000 to get milliseconds, so
        // "1500000000" becomes 1500000000000. A non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        newsTime.setText(CommonHelper.formatReplyTime(Long.parseLong(bean.getTime()) * 1000));
        // A new dialog is created on every bind and stored in one shared field, so a click shows
        // whichever dialog the latest bind created.
        loading = DlgLoading.createDlg(getContext(), mContext.getString(R.string.loading), true);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.showDlg();
                mPro = new ProtocolReadMsg(mContext, bean.getCommentId(), new ProtocolBase.IProtocolListener() {

                    @Override
                    public void onSuccess(Object resultData) {
                        loading.closeDlg();
                        // The post opens only when the request succeeds and the protocol's flag is
                        // set. The captured text views are greyed directly, so the row looks read
                        // right away.
                        if (mPro.isFlag()) {
                            ActivityUtils.startPostActivity(mContext, bean.getPostId(), "");
                            newsType.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
                            newsContent.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
                            newsTime.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
                        } else {
                            ToastUtils.showShortToast(mContext, R.string.text_loadfail);
                        }
                    }

                    @Override
                    public void onFailure(int state, String errMsg) {
                        loading.closeDlg();
                        ToastUtils.showShortToast(mContext, R.string.text_loadfail);
                    }
                });
                mPro.postRequest();
            }
        });
    }

}
