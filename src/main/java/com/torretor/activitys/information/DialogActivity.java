/*
 * Menu screen offering share and collect for one information item, with the item's share URL,
 * image, id, title, description and collection state passed as extras. Share opens a DlgShare
 * whose dismissal finishes this screen. Collect either removes an existing collection or adds a
 * new one through a network protocol, then closes. Any touch not consumed by a child also closes
 * the screen.
 */
package com.torretor.activitys.information;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.BaseActivity;
import com.torretor.beans.UserInfoBean;
import com.torretor.dialog.DlgShare;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolDeleteCollection;
import com.torretor.net.protocal.wrapper.ProtocolCollectionData;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;

public class DialogActivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout mPupWindow;

    private LinearLayout mShare;

    private LinearLayout mCollect;

    // 分享对话框，关闭时同时关闭本页面
    DlgShare alert;

    private String mShareUrl;

    private String mImageUrl;

    private String mInfoId;

    private String mTitle;

    private String mDescription;

    private TextView mCollection;
    
    /**
     * Id of the existing collection entry, used only when deleting.
     */
    private String mCollectionId;
    
    /**
     * Read from the is_collect extra, defaulting to false. It decides whether the collect row
     * deletes or adds, and which label that row shows.
     */
    private boolean mIsCollect;

    private ProtocolCollectionData mProCollection;

    private ProtocolDeleteCollection mProtocolDeleteCollection;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_dialog);
        mShareUrl = getIntent().getExtras().getString("info_share");
        mImageUrl = getIntent().getExtras().getString("info_url");
        mInfoId = getIntent().getExtras().getString("info_id");
        mDescription = getIntent().getExtras().getString("info_des");
        mTitle = getIntent().getExtras().getString("info_title");
        mIsCollect = getIntent().getBooleanExtra("is_collect",false);
        mCollectionId = getIntent().getExtras().getString("collection_id");
        initView();
    }

    private void initView()
    {
        mPupWindow = (LinearLayout)findViewById(R.id.main_dialog_layout);
        mShare = (LinearLayout)findViewById(R.id.share);
        mCollect = (LinearLayout)findViewById(R.id.collect);
        // Created up front so the dismiss listener can be attached; it is shown only when share is
        // clicked.
        alert = new DlgShare(this, mShareUrl, mImageUrl, mTitle, mDescription, "info");
        mCollection = (TextView)findViewById(R.id.tv_collection);
        // The label is changed only for an already collected item; otherwise the layout's own text
        // stays.
        if(mIsCollect){
            mCollection.setText(R.string.text_cancel_collection);
        }
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                finish();
            }
        });
        mShare.setOnClickListener(this);
        mCollect.setOnClickListener(this);
    }

    @Override
    //任何未被子控件处理的触摸都直接关闭页面
    public boolean onTouchEvent(MotionEvent event)
    {
        finish();
        return true;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.share:
            alert.show();
            // The menu is hidden rather than closed, so the activity stays alive behind the share
            // dialog until that dialog is dismissed.
            mPupWindow.setVisibility(View.GONE);
            break;
        case R.id.collect:
            if (mIsCollect){
                // Uses UserManager's user id directly, without the login check that collect
                // performs.
                mProtocolDeleteCollection = new ProtocolDeleteCollection(this, UserManager.getInst(this).getUserId(),
                        mCollectionId, new ProtocolBase.IProtocolListener()
                        {

                            @Override
                            public void onSuccess(Object resultData)
                            {
                                KeyValuePair<Integer, String> kv = (KeyValuePair<Integer, String>)resultData;
                                ToastUtils.showShortToast(DialogActivity.this, kv.second);
                            }

                            @Override
                            public void onFailure(int state, String errMsg)
                            {
                                ToastUtils.showShortToast(DialogActivity.this, errMsg);
                            }
                        });
                mProtocolDeleteCollection.postRequest();
                // RESULT_OK is set and the screen finished right after posting, without waiting
                // for the response. The toast comes later from the listener, using this activity
                // as its context.
                setResult(RESULT_OK);
                finish();
            }
            else{
                collect();
            }
            break;
            default:
                break;
        }
    }

    /**
     * 收藏资讯
     */
    private void collect()
    {
        // Proceeds when the user is logged in or a login is in progress. A missing UserInfoBean in
        // that state is reported by a toast, and no request is sent.
        UserManager user = UserManager.getInst(this);
        UserInfoBean userBean = user.getUserInfo();
        if (user.isLogined() || user.isLogining())
        {
            if (userBean == null)
            {
                ToastUtils.showShortToast(this, R.string.toast_user_info_is_null);
            }
            else
            {
                mProCollection = new ProtocolCollectionData(this, userBean.userId, mInfoId, new ProtocolBase.IProtocolListener()
                {

                    @Override
                    public void onSuccess(Object resultData)
                    {
                        // Success and failure act the same: the screen closes and shows the
                        // protocol's own message rather than errMsg.
                        DialogActivity.this.finish();
                        ToastUtils.showShortToast(DialogActivity.this, mProCollection.getMsg());
                    }

                    @Override
                    public void onFailure(int state, String errMsg)
                    {
                        DialogActivity.this.finish();
                        ToastUtils.showShortToast(DialogActivity.this, mProCollection.getMsg());
                    }
                });

                mProCollection.postRequest();
            }
        }
        else
        {
            // When not logged in, a toast is shown and the login screen is opened; this screen
            // stays open.
            ToastUtils.showShortToast(this, R.string.toast_unlogin);
            ActivityUtils.startLoginActivity(this);
        }
    }
}
