/*
 * Plays one audio item at a time: initData takes the id from the fm_id extra, and exchangeFm asks
 * the server for that item or for the one before or after it. On success it replaces the Player,
 * background image, title and play count, and posts a notification. The current id, player and
 * play state flag are shared with the button and seek bar listeners, which do nothing until a
 * first item has loaded. exchangeFm shows the dialog made in initView, so initView must run before
 * initData. Leaving the screen stops and drops the player.
 */
package com.torretor.activitys.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.activitys.BaseLoadingActivity;
import com.torretor.beans.FmDetailBean;
import com.torretor.dialog.DlgLoading;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.wrapper.ProtocolFmDetailData;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.Player;
import com.torretor.utils.ToastUtils;

public class FmActivity extends BaseLoadingActivity {
    private TextView mTitle;
    private TextView mCount;
    private ImageView mPreButton;
    private ImageView mPlayButton;
    private ImageView mNextButton;
    private ImageView mBackground;
    private ImageView mBack;
    private SeekBar mSeekBar;
    private String title;
    private Player player;
    private String mediaId;
    private FmDetailBean mFmDetailBean;
    private ProtocolFmDetailData mPro;
    private DisplayImageOptions mOptions;
    // 0 = playing, 1 = paused
    private int flag;
    private DlgLoading mLoading;
    private Bitmap icon;
    NotificationManager notificationManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm;
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.fm_audio;
    }

    @Override
    protected void initData() {
        // A missing or empty id skips the request, leaving the screen with no item and no player.
        mediaId = getIntent().getExtras().getString("fm_id");
        if (mediaId != null && !(mediaId.equals(""))) {
            exchangeFm("normal");
        }
    }

    /**
     * type is sent with the current mediaId; the callers pass normal, previous or next.
     */
    private void exchangeFm(String type) {
        // The dialog is closed in both callbacks, so each request pairs one show with one close.
        mLoading.showDlg();
        mPro = new ProtocolFmDetailData(mContext, mediaId, type,
                new ProtocolBase.IProtocolListener() {

                    @Override
                    public void onSuccess(Object resultData) {
                        mLoading.closeDlg();
                        // A protocol message while a player exists is shown as a toast, and the
                        // current item resumes instead of being replaced; with no player yet, the
                        // message is ignored and the bean is read.
                        if (mPro.getMsg() != null && player != null) {
                            ToastUtils
                                    .showShortToast(mContext, mPro.getMsg());
                            player.play();
                        } else {
                            mFmDetailBean = mPro.getMediaBean();
                            if (mFmDetailBean != null) {
                                // Adopting the returned id makes the next previous or next request
                                // step from this item.
                                mediaId = mFmDetailBean.getId();
                                ImageLoader.getInstance().displayImage(
                                        mFmDetailBean.bgImageUrl, mBackground,
                                        mOptions);
                                title = mFmDetailBean.getTitle();
                                mTitle.setText(title);
                                mCount.setText(mFmDetailBean.getCount());
                                // The old player is stopped before the new one takes over the
                                // shared seek bar, so the old item stops before the new one
                                // starts.
                                if (player != null) {
                                    player.stop();
                                }
                                player = new Player(mSeekBar);
                                player.playUrl(mFmDetailBean.getFmUrl());
                                mPlayButton.setBackgroundResource(R.drawable.fm_stop);
                                // Matches the stop icon: flag 0 means playing, so the next tap
                                // pauses.
                                flag = 0;
                                ShowNotification();
                                hideLoadingLayout();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int state, String errMsg) {
                        mLoading.closeDlg();
                        showLoadFail();
                    }
                });
        mPro.postRequest();
    }

    @Override
    protected void initView() {
        setBottonHeight(this);
        mBack = (ImageView) findViewById(R.id.layout_title_back);
        mBackground = (ImageView) findViewById(R.id.media_fm_image);
        mCount = (TextView) findViewById(R.id.play_count);
        mPreButton = (ImageView) findViewById(R.id.fm_play_pre);
        mPlayButton = (ImageView) findViewById(R.id.fm_play_button);
        mNextButton = (ImageView) findViewById(R.id.fm_play_next);
        mTitle = (TextView) findViewById(R.id.title);
        mSeekBar = (SeekBar) findViewById(R.id.fm_seekbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        mPlayButton.setOnClickListener(new PlayButtonListener());
        mPreButton.setOnClickListener(new PreOrNextButtonListener());
        mNextButton.setOnClickListener(new PreOrNextButtonListener());
        mPlayButton.setBackgroundResource(R.drawable.play_button);
        mLoading = DlgLoading.createDlg(mContext, "加载中...", true);
        // From API 19 the back area is padded down by the status bar height, e.g. a 75 px status
        // bar gives 75 px of top padding.
        if (Build.VERSION.SDK_INT >= 19) {
            Log.d("tag", "............................................."
                    + CommonHelper.getStatusHeight(this));
            findViewById(R.id.back).setPadding(
                    0,
                    CommonHelper.getStatusHeight(this),
                    0,
                    0);
        }
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.d("TAG", "onclick");
                onBackPressed();
            }
        });
        // Options built from background_shu, used when loading each background image.
        mOptions = DisplayImageOptionsUtils
                .getInstance(R.drawable.background_shu);
    }

    /**
     * Posts under the fixed id R.drawable.ic_launcher, so each new item replaces the previous
     * notification rather than adding one; tapping it reopens this screen with the same intent and
     * fm_id, and auto-cancel removes it.
     */
    public void ShowNotification() {
        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.music_notification);
        remoteViews.setTextViewText(R.id.title_music_name, title);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(
                getApplicationContext()).build();
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = title;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                getIntent(), 0);
        notification.setLatestEventInfo(this, title, title, contentIntent);
        notificationManager.notify(R.drawable.ic_launcher, notification);
    }

    @Override
    protected void initActionBarData() {
        // The shared action bar is hidden; this layout has its own back button, wired in initView.
        getmActionBar().getmRelaLayout().setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFail() {
        // Retry reloads the current mediaId, which after a skip is the last item that loaded
        // successfully.
        showLoading();
        exchangeFm("normal");
    }

    @Override
    protected void onBackAction() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here ends playback when the screen goes away; the notification is left in
        // place.
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    class PreOrNextButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Both skip buttons share one listener and are told apart by view id; any other id
            // does nothing.
            switch (view.getId()) {
                case R.id.fm_play_pre:
                    exchangeFm("previous");
                    break;
                case R.id.fm_play_next:
                    exchangeFm("next");
                    break;
            }
        }
    }

    class PlayButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Nothing to toggle until an item has loaded.
            if (player == null)
                return;
            // flag toggles between 0 and 1 in step with the button icon.
            switch (flag) {
                case 0:
                    player.pause();
                    mPlayButton.setBackgroundResource(R.drawable.play_button);
                    flag = 1;
                    break;
                case 1:
                    player.play();
                    mPlayButton.setBackgroundResource(R.drawable.fm_stop);
                    flag = 0;
                    break;
            }
        }
    }

    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        /**
         * Target position in milliseconds, recomputed on every progress change, including ones not
         * made by the user, and applied only when a drag ends.
         */
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Maps the bar position to milliseconds, e.g. duration 200000, progress 50, max 100
            // gives 100000. The product is an int, so duration times progress must stay below
            // 2^31. Before an item has loaded there is no player to seek.
            if (player != null)
                this.progress = player.mediaPlayer.getDuration()
                        * progress / seekBar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeking once on release avoids a seek for every intermediate position during the
            // drag.
            if (player != null)
                player.mediaPlayer.seekTo(progress);
        }
    }
}
