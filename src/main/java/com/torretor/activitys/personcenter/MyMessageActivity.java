package com.torretor.activitys.personcenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.torretor.R;
import com.torretor.activitys.BaseFragPagerActivity;
import com.torretor.activitys.chat.HXSDKHelper;
import com.torretor.activitys.chat.contact.ChatAllHistoryFragment;
import com.torretor.fragments.personcenter.NewsFragment;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.wrapper.ProtocolMsgRemindData;
import com.torretor.utils.UserManager;

/**
 * 我的信息
 *
 */
public class MyMessageActivity extends BaseFragPagerActivity implements View.OnClickListener, EMEventListener {

    public static final String CURRENT_TAG = "current_tab_idx";

    public static final int TAB_CHAT_ALL = 0;//最新回复
    public static final int TAB_NEWS = 1; //他人消息

    private LinearLayout mLayoutReplyMe;
    private LinearLayout mLayoutReplyOther;

    private TextView mTextReplyMe;
    private TextView mTextReplyOther;
    private TextView mMessageCount; //未读消息数
    private TextView mNewsCount;//文章回复未读数

    private ChatAllHistoryFragment mFragmentMe; // 消息
    private NewsFragment mFragmentOther;    //文章

    private ProtocolMsgRemindData mProNews;

    /**
     * 记录当前是哪个页面
     */
    int currentIdx = TAB_CHAT_ALL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentIdx = getIntent().getIntExtra(CURRENT_TAG, TAB_CHAT_ALL);
        mViewPager.setCurrentItem(currentIdx);
        onFragmentSelected(currentIdx);
    }

    /***********************************************************************/
    /** 继承父类 **/
    @Override
    public void initViews() {
        mLayoutReplyMe = (LinearLayout)findViewById(R.id.layout_reply_me);
        mLayoutReplyOther = (LinearLayout)findViewById(R.id.layout_reply_other);
        mTextReplyMe = (TextView)findViewById(R.id.txt_reply_me);
        mTextReplyOther = (TextView)findViewById(R.id.txt_reply_other);
        mMessageCount = (TextView) findViewById(R.id.unread_msg_number);
        mNewsCount = (TextView) findViewById(R.id.unread_msg_number2);
        mLayoutReplyMe.setOnClickListener(this);
        mLayoutReplyOther.setOnClickListener(this);

        unReadNews();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_messages;
    }

    @Override
    public void addFragments() {
        mFragmentMe = new ChatAllHistoryFragment();
        mFragmentOther = new NewsFragment();
        mFragments.add(mFragmentMe);
        mFragments.add(mFragmentOther);
    }

    @Override
    public void onFragmentSelected(int position) {
        mTextReplyMe.setTextColor(Color.BLACK);
        mTextReplyOther.setTextColor(Color.BLACK);
        if(position == TAB_CHAT_ALL){
            mTextReplyMe.setTextColor(getResources().getColor(R.color.common_basic_color));
        }else if (position == TAB_NEWS) {
            mFragmentOther.lazyLoadData(this);
            mTextReplyOther.setTextColor(getResources().getColor(R.color.common_basic_color));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_reply_me:
                mViewPager.setCurrentItem(TAB_CHAT_ALL);
                break;
            case R.id.layout_reply_other:
                mViewPager.setCurrentItem(TAB_NEWS);
                break;
        }
    }


    /***********************************************************************/
    /** BaseActivity相关 **/
    @Override
    protected void initActionBarData() {
        setTitle(R.string.text_user_mymessage);
    }

    @Override
    protected void onBackAction() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onEvent(EMNotifierEvent event) {

        switch (event.getEvent()) {
            case EventNewMessage:
                // 获取到message
                EMMessage message = (EMMessage) event.getData();

                // 提示新消息
                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);

                refreshUI();
                break;
            case EventOfflineMessage:
                refreshUI();
                break;
            case EventConversationListChanged:
                refreshUI();
                break;

            default:
                break;
        }

    }

    private void refreshUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 刷新消息未读数
                updateUnreadLabel();
                // 当前页面如果为聊天历史页面，刷新此页面
                if (currentIdx == TAB_CHAT_ALL && mFragmentMe != null) {
                    mFragmentMe.refresh();
                }
            }
        });
    }

    /**
     * 更新未读消息数
     */
    public void updateUnreadLabel() {
        int count = getUnreadMsgCountTotal();
        if (count > 0) {
            mMessageCount.setText(String.valueOf(count));
            mMessageCount.setVisibility(View.VISIBLE);
        } else {
            mMessageCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取未读文章回复数
     */
    private void unReadNews(){
        String userId = UserManager.getInst(this).getUserId();
        if (userId != null){
            mProNews = new ProtocolMsgRemindData(mContext,userId, new ProtocolBase.IProtocolListener() {
                @Override
                public void onSuccess(Object resultData) {
                    if (Integer.parseInt(mProNews.getSize()) > 0){
                        mNewsCount.setText(mProNews.getSize());
                        mNewsCount.setVisibility(View.VISIBLE);
                    }else {
                        mNewsCount.setVisibility(View.INVISIBLE);
                    }
                }
                @Override
                public void onFailure(int state, String errMsg) {
                }

            });
            mProNews.postRequest();
        }
    }


    /**
     * 获取未读消息数
     *
     * @return
     */
    public int getUnreadMsgCountTotal() {
        int unreadMsgCountTotal = 0;
        int chatroomUnreadMsgCount = 0;
        unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
                chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
        }
        return unreadMsgCountTotal - chatroomUnreadMsgCount;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUnreadLabel();
        unReadNews();
        EMChatManager.getInstance().activityResumed();
        // register the event listener when enter the foreground
        EMChatManager.getInstance().registerEventListener(
                this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged});

    }

    @Override
    protected void onStop() {
        super.onStop();
        EMChatManager.getInstance().unregisterEventListener(this);
    }

}
