/*
 * Plays one video and shows its uploader details and a list of recommended videos, fetched by
 * media id and user id from the launching intent. Two things must be ready before playback starts:
 * the player, which the player manager reports through onInitializationSuccess, and the video id,
 * which the detail request's onSuccess sets. Either may arrive first, so both callbacks call
 * goPlay, and it plays only once both are set. Picking a recommended item through play reruns the
 * detail request with that id. Each lifecycle, key, back and configuration event is passed on to
 * the player manager.
 */
package com.torretor.activitys.media;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.player.base.YoukuBasePlayerManager;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.base.YoukuPlayerView;
import com.youku.player.plugin.PluginSimplePlayer;
import com.torretor.R;
import com.torretor.activitys.BaseLoadingActivity;
import com.torretor.adacpter.RecommendListAdapter;
import com.torretor.beans.MediaDetailBean;
import com.torretor.beans.RecommendListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.wrapper.ProtocolMediaDetailData;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.DisplayImageOptionsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频界面
 * 
 */
public class VideoActivity extends BaseLoadingActivity implements RecommendListAdapter.Play {

	/**
	 * Created in initView and used by every lifecycle override, so those overrides expect initView
	 * to have run.
	 */
	private YoukuBasePlayerManager basePlayerManager;
	private YoukuPlayerView mYoukuPlayerView;
	private YoukuPlayer youkuPlayer;

	private String mediaId;
	private String userId;
	/**
	 * Video id taken from the detail bean's URL; it stays null until the first detail response,
	 * which keeps goPlay from playing.
	 */
	private String vid;
	private ProtocolMediaDetailData mPro;
	private PluginSimplePlayer mPlayer;

	private MediaDetailBean mediaDetailBean;

	// 子元件
	private ImageView mMediaHead;
	private TextView mUserName;
	private TextView mShowCount;
	private TextView mPersonalNote;
	private TextView mDescription;
	private TextView mLabelView;
	private ListView mRecommendList;
	private RecommendListAdapter mRecommendAdapter;
	private DisplayImageOptions mOptions;
	/**
	 * This is the same list object the adapter holds. Responses refill it in place and never
	 * replace it, so the adapter keeps seeing the current rows.
	 */
	private List<RecommendListBean> mListBean;
	private TextView mNodata;
	private String mLabel = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_video;
	}

	@Override
	public int getLoadingViewParentId() {
		return R.id.fm_audio;
	}

	@Override
	protected void initData() {
		// A request is sent only when both extras are non-empty; otherwise the screen keeps
		// whatever the base class shows and nothing is fetched.
		mediaId = getIntent().getExtras().getString("video_id");
		userId = getIntent().getExtras().getString("user_id");
		if (mediaId != null && !mediaId.equals("") && userId != null
				&& !userId.equals("")) {
			loadDataMedia(mediaId);
		}
	}

	/**
	 * 获取媒体数据
	 */
	private void loadDataMedia(String id) {
		// A new protocol object and callback are made per request, and mPro is overwritten. The
		// callback then reads its results from whichever request was made last.
		mPro = new ProtocolMediaDetailData(mContext, userId, "video", id,
				new mCallBack());
		mPro.postRequest();
	}

	private class mCallBack implements ProtocolBase.IProtocolListener {

		@Override
		public void onSuccess(Object resultData) {
			// The recommendation list is cleared before refilling, so picking another video
			// replaces the rows instead of appending to them.
			mediaDetailBean = mPro.getMediaBean();
			mListBean.clear();
			mListBean.addAll(mPro.getRecommendListBeans());
			ImageLoader.getInstance().displayImage(mediaDetailBean.getIcon(),
					mMediaHead, mOptions);
			mUserName.setText(mediaDetailBean.getUsername());
			mShowCount.setText(getString(R.string.text_media_showandfans_count,
					mediaDetailBean.getShowCount()));
			mPersonalNote.setText(mediaDetailBean.getPersonalNote());
			mDescription.setText(mediaDetailBean.getDescription());

			mLabel = mediaDetailBean.getKeywords();
			// An empty keyword string leaves the label view untouched, so a label from an earlier
			// video stays on screen.
			if (!mLabel.equals("")) {
				mLabelView.setText(mLabel);
			}
			// The "no data" view shows only when there are no recommendations. The list is told of
			// every refill and sized again to its new rows.
			if (!mListBean.isEmpty()) {
				mNodata.setVisibility(View.GONE);
			} else {
				mNodata.setVisibility(View.VISIBLE);
			}
			mRecommendAdapter.notifyDataSetChanged();
			CommonHelper.setListViewHeightBasedOnChildren(mRecommendList);
			vid = mediaDetailBean.getUrl();
			goPlay();
			hideLoadingLayout();
		}

		@Override
		public void onFailure(int state, String errMsg) {
			showLoadFail();
		}
	}

	@Override
	protected void initView() {
		setNeedBackGesture(true);
		mMediaHead = (ImageView) findViewById(R.id.media_img_head);
		mUserName = (TextView) findViewById(R.id.media_txt_username);
		mShowCount = (TextView) findViewById(R.id.media_txt_show_count);
		mPersonalNote = (TextView) findViewById(R.id.media_txt_personal_note);
		mDescription = (TextView) findViewById(R.id.media_txt_description);
		mLabelView = (TextView) findViewById(R.id.video_label);

		mRecommendList = (ListView) findViewById(R.id.media_list_recommend);
		mNodata = (TextView) findViewById(R.id.media_txt_nodata);
		mOptions = DisplayImageOptionsUtils
				.getInstance(R.drawable.noavatar_small);

		// 初始化“推荐视频”部分
		mListBean = new ArrayList<RecommendListBean>();
		mRecommendAdapter = new RecommendListAdapter(mContext, mListBean);
		// The adapter calls back into this activity's play(String) when a recommended item is
		// chosen.
		mRecommendAdapter.setPlayer(this);
		mRecommendList.setAdapter(mRecommendAdapter);
		CommonHelper.setListViewHeightBasedOnChildren(mRecommendList);

		////////优酷播放器初始化///////////////
		basePlayerManager = new YoukuBasePlayerManager(this) {
			@Override
			public void onInitializationSuccess(YoukuPlayer player) {
				hideLoadingLayout();
				addPlugins();
				youkuPlayer = player;
				goPlay();
			}

			@Override
			public void onSmallscreenListener() {

			}

			@Override
			public void onFullscreenListener() {

			}

			@Override
			public void setPadHorizontalLayout() {

			}
		};
		// The manager's onCreate runs before the player view is initialized with it.
		basePlayerManager.onCreate();

		mYoukuPlayerView = (YoukuPlayerView) findViewById(R.id.full_holder);// 你的容器
		mYoukuPlayerView.setSmallScreenLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
		mYoukuPlayerView.setFullScreenLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mYoukuPlayerView.initialize(basePlayerManager);
	}

	/**
	 * 开始播放（播放器与视频数据都就绪后才播放）
	 */
	private void goPlay() {
		// Example: the detail response arrives first, so vid is set but youkuPlayer is null and
		// nothing plays. onInitializationSuccess then sets the player and calls here again, and
		// this time the video starts.
		if (youkuPlayer == null || vid == null) {
			return;
		}
		youkuPlayer.playVideo(vid);
	}

	@Override
	protected void initActionBarData() {
		getmActionBar().getmRelaLayout().setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		basePlayerManager.onBackPressed();
	}

	@Override
	protected void onBackAction() {
		onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		basePlayerManager.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		basePlayerManager.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The manager handles the key first; the activity's default handling runs only when the
		// manager asks for it, and its result then replaces the manager's.
		boolean handled = basePlayerManager.onKeyDown(keyCode, event);
		if (basePlayerManager.shouldCallSuperKeyDown()) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		basePlayerManager.onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		basePlayerManager.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		basePlayerManager.onResume();
	}

	@Override
	public boolean onSearchRequested() {
		return basePlayerManager.onSearchRequested();
	}

	@Override
	protected void onStart() {
		super.onStart();
		basePlayerManager.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		basePlayerManager.onStop();
	}

	// //////////////优酷播放器End/////////////////

	@Override
	public void onLoadingFail() {
		// Retries with the current mediaId, which play() may have changed to the last picked
		// recommendation.
		showLoading();
		loadDataMedia(mediaId);
	}

	@Override
	public void play(String id) {
		// Storing the id means a failed load followed by a retry reloads this pick, not the first
		// video. The user id stays the same.
		mediaId = id;
		loadDataMedia(id);
	}
	
}
