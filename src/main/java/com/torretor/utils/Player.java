/*
 * Plays one streamed audio URL at a time and moves a SeekBar with it. playUrl prepares
 * asynchronously, onPrepared starts playback if play is still wanted, and a once-a-second
 * main-thread tick updates the progress until playing stops. After stop the player is released and
 * play does nothing.
 */
package com.torretor.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

/**
 * Streams one audio URL with a MediaPlayer and moves the SeekBar with the playback position
 * (secondary progress = buffered part). stop() releases the player.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener {
	public MediaPlayer mediaPlayer;
	private SeekBar mSeekBar;
	/**
	 * mPlaying records whether playback is wanted, even before preparation ends. mPrepared guards
	 * start and pause, and mReleased blocks use after stop.
	 */
	private boolean mPrepared, mPlaying, mReleased;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mPlaying)
				return;
			int duration = mediaPlayer.getDuration();
			if (duration > 0 && !mSeekBar.isPressed())
				mSeekBar.setProgress((int) ((long) mSeekBar.getMax() * mediaPlayer.getCurrentPosition() / duration));
			mHandler.postDelayed(this, 1000);
		}
	};

	public Player(SeekBar seekBar) {
		mSeekBar = seekBar;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	/** Starts playing url as soon as it is ready. */
	public void playUrl(String url) {
		try {
			// reset returns the player to idle, which setDataSource needs when a previous URL was
			// set.
			mediaPlayer.reset();
			mPrepared = false;
			mediaPlayer.setDataSource(url);
			mPlaying = true;
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			mPlaying = false;
			Logger.v(e.getMessage());
		}
	}

	public void play() {
		if (mReleased)
			return;
		mPlaying = true;
		if (mPrepared) {
			mediaPlayer.start();
			tick();
		}
	}

	public void pause() {
		mPlaying = false;
		if (mPrepared && mediaPlayer.isPlaying())
			mediaPlayer.pause();
	}

	public void stop() {
		mPlaying = false;
		mHandler.removeCallbacks(mTick);
		if (!mReleased) {
			mReleased = true;
			mediaPlayer.release();
		}
	}

	private void tick() {
		// Removing first keeps only one tick loop running.
		mHandler.removeCallbacks(mTick);
		mHandler.post(mTick);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		if (mPlaying && !mReleased) {
			mp.start();
			tick();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mSeekBar.setSecondaryProgress(mSeekBar.getMax() * percent / 100);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mPlaying = false;
		mSeekBar.setProgress(mSeekBar.getMax());
	}
}
