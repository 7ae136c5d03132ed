package com.youku.player.base;

/** Stand-in for the Youku player: it cannot stream, it keeps the video id and shows it as playing. */
public class YoukuPlayer {
	private final YoukuPlayerView mView;
	private String mVid;

	YoukuPlayer(YoukuPlayerView view) {
		mView = view;
	}

	public void playVideo(String vid) {
		mVid = vid;
		mView.showState("正在播放：" + vid);
	}

	public String getVid() {
		return mVid;
	}
}
