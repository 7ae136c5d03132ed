/*
 * Connects the QQ and Weibo buttons of a login layout to third-party authorization, then signs in
 * to the app server and the chat server in sequence. A click shows the loading dialog and asks the
 * ShareSDK platform for the user. LoginActionListener posts a completed result to the handler, so
 * login sends the platform user id and token through ProtocolLogin. On server success,
 * loginHuanxin logs in to chat, loads local data, seeds contacts, stores the user info and
 * finishes the activity with RESULT_OK. Every failure path closes the shared dialog and shows a
 * toast.
 */
package com.torretor.widgets;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.zhijian.chatuidemo.db.UserDao;
import com.torretor.R;
import com.torretor.activitys.chat.DemoHXSDKHelper;
import com.torretor.activitys.chat.HXSDKHelper;
import com.torretor.activitys.chat.User;
import com.torretor.application.ZhiJianApplication;
import com.torretor.beans.UserInfoBean;
import com.torretor.dialog.DlgLoading;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolLogin;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* @ClassName: LoginOtherType 
* @Description: 第三方登录选择
*/
public class LoginOtherType
{
    /**
     * Held in a field because the success callbacks read the parsed user info back from it; each
     * login call replaces it.
     */
    private ProtocolLogin mProtocolLogin;
	/**
	 * Created by every button click and closed by whichever callback ends the flow, so the
	 * callbacks rely on a click having come first.
	 */
	private DlgLoading mDlgLoading;
	
	private Activity mActivity;
    /**
     * Used to post toasts and to move onComplete work onto the handler's thread.
     */
    private Handler mHandler;
	
	public LoginOtherType(Activity activity, View rootView, Handler handler)
	{
		mActivity = activity;
		mHandler = handler;
		
		View qqLoginView = rootView.findViewById(R.id.activity_login_layout_2_qq_login);
		qqLoginView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDlgLoading = DlgLoading.createDlg(mActivity, mActivity.getString(R.string.dialog_login), true);
				mDlgLoading.showDlg();
				
				Platform plat = ShareSDK.getPlatform(QQ.NAME);
				plat.SSOSetting(false); 
				plat.setPlatformActionListener(new LoginActionListener());
				// Starts authorization and a user-info request; the outcome arrives at the
				// LoginActionListener set just above.
				plat.showUser(null);
			}
		});
		
		// Same flow as the QQ button, differing only in the platform name.
		View weiboLoginView = rootView.findViewById(R.id.activity_login_layout_2_weibo_login);
		weiboLoginView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDlgLoading = DlgLoading.createDlg(mActivity, mActivity.getString(R.string.dialog_login), true);
				mDlgLoading.showDlg();
				
				Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
				plat.SSOSetting(false); 
				plat.setPlatformActionListener(new LoginActionListener());
				plat.showUser(null);
			}
		});
	}

	private class LoginActionListener implements PlatformActionListener
	{

		@Override
		public void onError(Platform platform, int action, Throwable throwable)
		{
			mDlgLoading.closeDlg();
			// Drops the platform's stored account before the failure toast is shown.
			platform.removeAccount(true);
			ToastUtils.popupToast(mHandler, mActivity, R.string.toast_auth_fail, Toast.LENGTH_SHORT);
		}

		@Override
        public void onComplete(final Platform platform, int action, HashMap<String, Object> data)
        {
            // 需要在主线程中处理
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The type string sent to the server is chosen by platform name; a platform
                    // other than these two starts no login.
                    if (platform.getName().equals(QQ.NAME))
                    {
                        // The platform token is passed as the password argument of login.
                        login("qq", platform.getDb().getUserId(), platform.getDb().getToken());
                    }
                    else if (platform.getName().equals(SinaWeibo.NAME))
                    {
                        login("weibo", platform.getDb().getUserId(), platform.getDb().getToken());
                    }
                }
            });
        }

		@Override
		public void onCancel(Platform platform, int action)
		{
			mDlgLoading.closeDlg();
			ToastUtils.popupToast(mHandler, mActivity, R.string.toast_auth_cancel, Toast.LENGTH_SHORT);
		}
		
	}

	/**
	 * On success the chain continues with the server's user id as the chat username and the
	 * platform user id as the chat password; on failure the dialog closes with a long toast.
	 */
	private void login(String type, final String account, String password)
    {
	    mProtocolLogin = new ProtocolLogin(mActivity, type, account, password, new ProtocolBase.IProtocolListener()
        { 
            @Override
            public void onSuccess(Object resultData)
            {
                String id = mProtocolLogin.getUserInfoBean().getUserId();
                loginHuanxin(id,account);
            }

            @Override
            public void onFailure(int errorCode, String message)
            {
            	mDlgLoading.closeDlg();
                ToastUtils.showLongToast(mActivity, R.string.toast_login_fail);
            }
        });
        // Sends the request; the result comes back through the listener built above.
        mProtocolLogin.postRequest();
    }
    
    /**
     * The error paths switch to the UI thread with runOnUiThread before touching the dialog or
     * showing toasts.
     */
    private void loginHuanxin(final String currentUsername, final String currentPassword)
    {
        
        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack()
        {

            @Override
            public void onSuccess()
            {
                // 登陆成功，保存用户名密码
                ZhiJianApplication.getApp().setUserName(currentUsername);
                // Stores the same credentials that were just used for the chat login on the
                // application object.
                ZhiJianApplication.getApp().setPassword(currentPassword);

                try
                {
                    // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
                    // ** manually load all local groups and
                    // conversations in case we are auto login
                    EMGroupManager.getInstance().loadAllGroups();
                    // Any exception from these loads or from initializeContacts falls to the catch
                    // below.
                    EMChatManager.getInstance().loadAllConversations();

                    // 初始化联系人列表
                    initializeContacts();

                } catch (Exception e)
                {
                    e.printStackTrace();
                    // 取好友或者群聊失败，不让进入主页面
                    mActivity.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            // Loading failed: the code logs out of chat and stays on the login
                            // screen, and the return skips saving user info and finishing.
                            DemoHXSDKHelper.getInstance().logout(true, null);
                            mDlgLoading.closeDlg();
                            Toast.makeText(mActivity, R.string.login_failure_failed, Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                
                mDlgLoading.closeDlg();
    			
                // User info comes from the server login response and is saved through UserManager.
                // RESULT_OK tells the calling activity that login succeeded.
                UserInfoBean userInfoBean = mProtocolLogin.getUserInfoBean();
                UserManager.getInst(mActivity).setUserInfo(userInfoBean, true);
    			mActivity.setResult(Activity.RESULT_OK);
        		mActivity.finish();

            }

            @Override
            public void onError(final int errorCode, final String errorMessage)
            {
                mActivity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                    	mDlgLoading.closeDlg();
                        Toast.makeText(mActivity, mActivity.getString(R.string.toast_login_fail) + errorMessage,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status)
            {

            }
        });
    }
    
    /**
     * 初始化联系人列表，只包含"申请与通知"项，并保存到本地数据库
     */
    private void initializeContacts()
    {
        // Replaces the contact list with one entry keyed "item_new_friends", whose nickname comes
        // from resources. The same map goes to the SDK helper, and its values are saved through
        // UserDao.
        Map<String, User> userlist = new HashMap<String, User>();
        // 添加user"申请与通知"
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        String strChat = mActivity.getResources().getString(R.string.Application_and_notify);
        newFriends.setNick(strChat);

        userlist.put("item_new_friends", newFriends);

        //初始化好友列表
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
        UserDao dao = new UserDao(mActivity);

        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }
}
