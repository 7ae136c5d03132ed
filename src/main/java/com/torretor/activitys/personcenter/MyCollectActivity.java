package com.torretor.activitys.personcenter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torretor.R;
import com.torretor.activitys.BaseLoadingActivity;
import com.torretor.adacpter.CollectListAdapter;
import com.torretor.beans.CollectListBean;
import com.torretor.beans.UserInfoBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolGetCollectList;
import com.torretor.utils.ACache;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏页面
 */
public class MyCollectActivity extends BaseLoadingActivity {

    private ProtocolGetCollectList mProtocal;
    private UserInfoBean mUserInfoBean;
    private List<CollectListBean> mCollectBeanList;
    private FrameLayout mLoadingView;
    private ListView mListView;
    private CollectListAdapter mCollectInfoAdapter;
    private View mDivider;

    public static final String COLLECTION_ID = "collection_id";
    public static final String INFO_ID = "info_id";
    public static final String IS_COLLECT = "is_collect";
    private static final String COLLECTION_CONTENT = "collection_content";

    @Override
    protected void initView() {
        mLoadingView = (FrameLayout) findViewById(R.id.collection_load);
        mListView = (ListView) findViewById(R.id.mycollect_lv);
        mDivider = findViewById(R.id.view_divider);
    }

    @Override
    protected void initData() {
        mUserInfoBean = UserManager.getInst(mContext).getUserInfo();
        mCollectBeanList = new ArrayList<CollectListBean>();
        mCollectInfoAdapter = new CollectListAdapter(mContext, mCollectBeanList);
        mListView.setAdapter(mCollectInfoAdapter);
    }

    @Override
    protected void loadData(Context ctx) {
        if (CommonHelper.isNetworkAvailable(this)) {
            mProtocal = new ProtocolGetCollectList(mContext, mUserInfoBean.userId, new ProtocolBase.IProtocolListener() {

                @Override
                public void onSuccess(Object resultData) {
                    hideLoadingLayout();
                    mDivider.setVisibility(View.VISIBLE);
                    List<CollectListBean> collectionList = mProtocal.getCollectionList();
                    ACache.get(mContext).put(COLLECTION_CONTENT, "[" + collectionList.toString() + "]");
                    if (mCollectBeanList != null) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        mLoadingView.setLayoutParams(lp);
                        mCollectBeanList.clear();
                        mCollectBeanList.addAll(collectionList);
                        mCollectInfoAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(int state, String errMsg) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800);
                    mLoadingView.setLayoutParams(lp);
                    showNodata();
                    ToastUtils.showShortToast(mContext, errMsg);
                }
            });
            mProtocal.postRequest();
        } else {
            notNetwork();
        }
    }

    private void notNetwork() {

        String result = ACache.get(mContext).getAsString(COLLECTION_CONTENT);

        if (result == null || result.length() == 0) {
            showNodata();
            ToastUtils.showShortToast(mContext, R.string.text_no_collection);
        } else {
            getResult(result);
        }
    }

    /**
     * 处理json字符串，显示收藏内容
     * 
     * @param result
     */
    private void getResult(String result) {
        try {
            JSONArray array = new JSONArray(result).getJSONArray(0);
            JSONObject item;
            CollectListBean hBean;
            List<CollectListBean> collectionList = new ArrayList<CollectListBean>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    item = array.getJSONObject(i);
                    hBean = new CollectListBean(item);
                    collectionList.add(hBean);
                }
                hideLoadingLayout();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mLoadingView.setLayoutParams(lp);
                mCollectBeanList.clear();
                mCollectBeanList.addAll(collectionList);
                mCollectInfoAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycollect;
    }

    @Override
    public void onBackAction() {
        onBackPressed();
    }

    @Override
    protected void initActionBarData() {
        setTitle(R.string.text_user_mycollect);
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.collection_load;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData(mContext);
    }

}
