/*
 * Holds the signed-in user's credentials, profile and login state in one shared instance,
 * mirroring the saved credentials, auto-login flag, login type and push-binding flag in
 * preferences. Callers save credentials with keepUserInfo, build a login request with
 * createLoginProtocol, and report the outcome through setLogining, setUserInfo or
 * setUserLoginFailed. Registered IOnLogin listeners hear when a login starts and when the first
 * successful one completes. A successful login stamps a time that bounds a 20-minute session,
 * which gates the HTTP session headers and decides when isNeedToLogin asks for a new login.
 */
package com.torretor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.loopj.android.http.AsyncHttpClient;
import com.torretor.activitys.chat.HXSDKHelper;
import com.torretor.application.ZhiJianApplication;
import com.torretor.beans.UserInfoBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolLogin;

import java.util.ArrayList;
import java.util.List;

public class UserManager {

    /**
     * Built under mLock on the first getInst call, which loads the saved preferences; Contexts
     * passed later are ignored.
     */
    private static UserManager mInst = null;
    private static Object mLock = new Object();
    private boolean mAutoLogin;
    private String mLoginType = "";
    private String mUserName;
    private String mUserPwd;
    private UserInfoBean mUserInfo;
    /**
     * Time of the most recent successful login in milliseconds; -1 until then, and used by both
     * 20-minute checks.
     */
    private long lastLoginedTime = -1;
    private boolean mHasLogined = false;
    private boolean mIsLogining = false;
    private boolean mHasBindPush = false;
    private List<IOnLogin> mLoginListeners = new ArrayList<IOnLogin>();
    
    /**
     * onLogining fires on each setLogining(true), while onLogined fires only on the first
     * successful setUserInfo.
     */
    public interface IOnLogin {
        public void onLogining();

        public void onLogined();
    }

    private UserManager(Context c) {
        update(c);
    }

    public static UserManager getInst(Context c) {
        if (mInst == null) {
            synchronized (mLock) {
                if (mInst == null) {
                    mInst = new UserManager(c);
                }
            }
        }
        return mInst;
    }

    public void setLogining(boolean isLogining) {
        // Only starting a login notifies listeners; clearing the flag is silent.
        if (isLogining) {
            mIsLogining = isLogining;
            if (mLoginListeners != null) {
                for (int i = 0; i < mLoginListeners.size(); ++i) {
                    mLoginListeners.get(i).onLogining();
                }
            }
        } else {
            mIsLogining = isLogining;
        }
    }

    public boolean isLogining() {
        return mIsLogining;
    }

    public void addLoginingListener(IOnLogin cb) {
        // A listener is registered at most once, so it is not notified twice for the same event.
        if (mLoginListeners != null && !mLoginListeners.contains(cb)) {
            mLoginListeners.add(cb);
        }
    }

    public void removeLoginingListener(IOnLogin cb) {
        mLoginListeners.remove(cb);
    }

    private void update(Context c) {
        PreferencesWrapper preferences = new PreferencesWrapper(c);
        // Absent keys give no auto-login, empty credentials and an unbound push flag.
        mAutoLogin = preferences.getBooleanValue("user_auto_login", false);
        mUserName = preferences.getStringValue("user_name", "");
        mUserPwd = preferences.getStringValue("user_pwd", "");
        mLoginType = preferences.getStringValue("login_type", "type");
        mHasBindPush = preferences.getBooleanValue("user_bind_push", false);
    }
    
    
    public void cancel(Context c) {
        // Signs out locally: the profile and login flag are cleared, auto-login is turned off and
        // the saved password blanked, while the user name and login type stay saved; push binding
        // is also reset.
        mUserInfo = null;
        PreferencesWrapper preferences = new PreferencesWrapper(c);
        mAutoLogin = preferences.getBooleanValue("user_auto_login", false);
        mAutoLogin = false;
        mHasLogined =false;
        mUserName = preferences.getStringValue("user_name", "");
        mUserPwd = preferences.getStringValue("user_pwd", "");
        mLoginType = preferences.getStringValue("login_type", "type");
        // For a qq or weibo login type, the stored ShareSDK account for that platform is removed
        // as well.
        if(mLoginType.equals("qq")){
        	Platform qZone = ShareSDK.getPlatform(QQ.NAME);
        	qZone.removeAccount(true);
        }else if(mLoginType.equals("weibo")){
          Platform  sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            sinaWeibo.removeAccount(true);
            
        }
        preferences.setBooleanValue("user_auto_login", false);
        if (mUserName != null) { 
        	preferences.setStringValue("user_name", mUserName);
        } else {
        	preferences.setStringValue("user_name", "");
        }
        preferences.setStringValue("user_pwd", "");
        if (mLoginType != null ) {
        	preferences.setStringValue("login_type", mLoginType);
        } else {
        	preferences.setStringValue("user_name", "");
        	preferences.setStringValue("login_type", "");
        }
        preferences.commit();
        setBindPush(c,false);
    }

    public void keepUserInfo(Context c, String phone, String pwd, String type) {
        PreferencesWrapper preferences = new PreferencesWrapper(c);
        // Enables auto-login, so isNeedToLogin asks for a login until one succeeds.
        preferences.setBooleanValue("user_auto_login", true);
        preferences.setStringValue("user_name", phone);
        preferences.setStringValue("user_pwd", pwd);
        preferences.setStringValue("login_type", type);
        preferences.commit();
        mUserName  = phone;
        mUserPwd = pwd;
        mLoginType = type;
    }

    public void setUserInfo(UserInfoBean user, boolean isLogined) {
        mUserInfo = user;
        if (isLogined) {
        	// Every successful call restarts the 20-minute session, but flag changes and listener
        	// calls happen only on the first transition to logged in.
        	lastLoginedTime = System.currentTimeMillis();
		Log.v("TAG1", "login session time reset");
            if (!mHasLogined) {
                mIsLogining = false;
                mHasLogined = true;
                if (mLoginListeners != null) {
                    for (int i = 0; i < mLoginListeners.size(); ++i) {
                        mLoginListeners.get(i).onLogined();
                    }
                }
            }
        }
    }
    
    /**
     * 修改用户的信息,比如修改了nickname
     * @param user
     */
    public void setUserInfoWhenModified(UserInfoBean user){
    	 mUserInfo = user;
    }
    /**
     * 修改密码成功后更新用户的密码
     */
    public void updateUserPassword(String pwd, Context c){
    	mUserPwd = pwd;
    	PreferencesWrapper preferences = new PreferencesWrapper(c);
    	preferences.setStringValue("user_pwd", pwd); 
    	preferences.commit();
    }
    /**
     * 修改图像成功后更新用户图像
     */
    public void updateUserIcon(String url, Context c){
    	// Requires a loaded profile, since mUserInfo is dereferenced before anything is saved; a
    	// null profile throws here.
    	mUserInfo.iconAddr = url;
    	PreferencesWrapper preferences = new PreferencesWrapper(c);
    	preferences.setStringValue("user_icon_addr", url);
    	preferences.commit();
    }

    public boolean isAutoLogin() {
        return mAutoLogin;
    }

    public boolean isLogined() {
        return mHasLogined;
    }

    public boolean isLoginSessionValid() {
        if (mUserInfo == null || !mHasLogined) return false;

        // Example: after a login at time T, a check at T+1,200,000 ms is still valid and one at
        // T+1,200,001 ms is not.
        long curTime = System.currentTimeMillis();

        // session is valid for 20 minutes after the last login
        if (curTime - lastLoginedTime <= 1200000L) {
            return true;
        } else {
            return false;
        }
    }

    public boolean setUserHeader(AsyncHttpClient httpClient) {
        if (isLoginSessionValid()) {
            // Old headers are removed first so the client never carries two copies; an expired
            // session changes nothing and returns false.
            httpClient.removeHeader("DBSQSESSION");
            httpClient.removeHeader("DBSQUSER");
            httpClient.addHeader("DBSQSESSION", mUserInfo.sessionId);
            httpClient.addHeader("DBSQUSER", mUserInfo.userId);
            return true;
        } else {
            return false;
        }
    }

    public boolean isNeedToLogin() {
    	Log.d("tag","111111111111111");
        // Needed when auto-login is saved but no login has succeeded yet, or when more than
        // 1,200,000 ms have passed since the last one, matching the isLoginSessionValid boundary.
        if ((isAutoLogin() && !mHasLogined)
                || (mHasLogined && System.currentTimeMillis() - lastLoginedTime > 1200000L)) {
            return true;
        } else {
            return false;
        }
    }

    public ProtocolLogin createLoginProtocol(Context c, ProtocolBase.IProtocolListener l) {
    	
    	// Side effect: signs into the chat service with the user ID and the MD5 of the saved
    	// password if a profile exists and the chat helper is not logged in; the returned protocol
    	// uses the saved type, name and password.
    	if (!HXSDKHelper.getInstance().isLogined() && mUserInfo != null) {
			loginHuanxin(mUserInfo.getUserId(),
					MD5Util.string2MD5(mUserPwd));
		}
    	
        return new ProtocolLogin(c, mLoginType, mUserName, mUserPwd, l);
    }

    public void setUserLoginFailed() {
        // After an earlier successful login the cached profile is kept, so a failed re-login does
        // not drop it.
        if (!mHasLogined) {
            mUserInfo = null;
        }
    }

    public UserInfoBean getUserInfo() {
        return mUserInfo;
    }
    public String getLoginType(){
    	return mLoginType;
    }

    public String getUserId() {
        // Returns an empty string when not logged in, when no profile is loaded, or when the
        // stored ID is empty.
        String id = "";
        if (!isLogined()) return id;
        if (mUserInfo == null)
            return id;
        id = mUserInfo.userId;
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
		return id;
    }

    public void setBindPush(Context c, boolean bind) {
        mHasBindPush = bind;
        PreferencesWrapper preferences = new PreferencesWrapper(c);
        preferences.setBooleanValue("user_bind_push", bind);
        preferences.commit();
    }

    public boolean hasBindPush() {
        return mHasBindPush;
    }
    
    /**
     * 登录环信
     * @param currentUsername
     * @param currentPassword
     */
	private void loginHuanxin(final String currentUsername,final String currentPassword) {
		// The chat login is asynchronous; only success stores the name and password in the
		// application object, while progress and errors are ignored.
		EMChatManager.getInstance().login(currentUsername, currentPassword,
				new EMCallBack() {

					@Override
					public void onSuccess() {
						ZhiJianApplication.getApp().setUserName(
								currentUsername);
						ZhiJianApplication.getApp().setPassword(
								currentPassword);
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, final String message) {

					}
				});
	}
    

}
