package com.telremex.base.speex;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

public class SpeexPlayer {
	private String fileName = null;
	private StartHandler mStartHandler;
	private volatile Thread mCurrentThread;
	private PlayBack mPlayBack;
	public SpeexDecoder speexdec = null;

	public static final int stopTag = 1;

	/**
	 * Throws FileNotFoundException when the file does not exist. The handler binds to the Looper
	 * of the constructing thread.
	 */
	public SpeexPlayer(String fileName,PlayBack playBack) throws Exception {
		this.fileName = fileName;
		this.mPlayBack = playBack;
		mStartHandler = new StartHandler(this);
		File file = new File(this.fileName);
		if (file.exists()) {
			speexdec = new SpeexDecoder(file);
		} else {
			throw new FileNotFoundException();
		}
	}

	/**
	 * Each call starts a new decoding thread. Nothing stops a second playback from running
	 * alongside the first.
	 */
	public void startPlay() {
		Thread th = new Thread(new RecordPlayThread());
		mCurrentThread = th;
		th.start();
	}
	
	public void resetPlayer() {
		if(mCurrentThread != null) {
			// An interrupt during the one-second wait lands in the catch, and the finally still
			// reports stop.
			mCurrentThread.interrupt();
		}
	}

	class RecordPlayThread implements Runnable {
		public void run() {
			mCurrentThread = Thread.currentThread();
			try {
				Thread.sleep(1000);
				if (speexdec != null) {
					speexdec.decode();
				}
			} catch (Exception t) {
				t.printStackTrace();
			} finally {
				// 解码结束、停止播放
				mStartHandler.sendEmptyMessage(stopTag);
				mCurrentThread = null;
			}
		}
	};

	public static class StartHandler extends Handler {
		/**
		 * Weak, so a pending message does not keep the player alive.
		 */
		WeakReference<SpeexPlayer> mSpeexPlayer;
		
		StartHandler(SpeexPlayer speexPlayer) {
			mSpeexPlayer = new WeakReference<SpeexPlayer>(speexPlayer);
		}
		
		public void handleMessage(android.os.Message msg) {
			if (msg.what == stopTag && mSpeexPlayer != null) {
				SpeexPlayer player = mSpeexPlayer.get();
				if (player != null) {
					player.mPlayBack.stop();
				}
			}
		}

	}

}
