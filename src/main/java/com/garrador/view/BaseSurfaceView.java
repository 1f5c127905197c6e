/*
 * Plays short spoken prompts for face-action steps and, after a fixed delay chosen per prompt,
 * reports the end of the step through one of five completion callbacks. play() waits on a
 * one-permit semaphore, then queues a start message and a delayed completion runnable on a private
 * HandlerThread. That runnable gives the permit back, so with sound enabled a new prompt waits
 * until the previous prompt's delay has run out. MediaPlayer creation and release and the
 * completion logic all run on that thread, while curIndex, playState and hasFinished are shared
 * between it and the callers.
 */
package com.garrador.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.garrador.data.ValueUtils;
import com.garrador.utils.FileUtils;
import com.garrador.utils.StringUtils;

import java.util.HashMap;
import java.util.concurrent.Semaphore;

public class BaseSurfaceView implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener {

	/**
	 * Created in handlePlay and released by handlePlay or releaseResource; all of those run on the
	 * player thread, so callers never touch it directly.
	 */
	private MediaPlayer mMediaPlayer = null;
	private Context mContext = null;
	int mSeekPlayPosition = 0;
	int currentPosition = 0; // 当前音乐播放的位置
	int mBufferCount = 0;
	final static int ISERR = 100;
	final static int ISSTOP = 101;
	final static int ISCOMPLETE = 102;

	// 播放器播放状态
	public final static int STATE_INIT = -1;
	public final static int STATE_PREPARED = 0;
	public final static int STATE_PLAY = 1;
	public final static int STATE_PAUSE = 2;
	public final static int STATE_BUFFER = 3;
	public final static int STATE_ERROR = 4;
	public final static int STATE_STOP = 5;
	public final static int STATE_OVER = 6;
	
	private static final int PLAYER_MSG_START = 100; // 播放msg
	private static final int PLAYER_MSG_STOP = 101; // 停止msg
	
	/**
	 * States in which handlePrepared may start playback; onPrepared sets STATE_PREPARED just
	 * before calling it, so the check passes on that path.
	 */
	private int[] playAbleArray = { STATE_PREPARED, STATE_PAUSE, STATE_BUFFER, STATE_PLAY };// 准备完成后可播放的状态
	
	//可停止的状态
	private int[] stopAbleArray = {STATE_INIT,STATE_PREPARED,STATE_PLAY,STATE_BUFFER,STATE_PAUSE,STATE_OVER};
	
	/**
	 * Holds 0 before any prompt plays, which equals STATE_PREPARED. It is written on the player
	 * thread and by the MediaPlayer listeners, and read by getStatus from any thread.
	 */
	private int playState; // 记录当前播放的状态
	private PlayerHandler mPlayerHandler;
	private HandlerThread mThread;
	
	/**
	 * Keys shared by map, processEvent and processSoundCompletion; the values cover 0 to 12 but
	 * are not in declaration order, for example AUDIO_RIGHT is 12 and AUDIO_OPENMOUTCH is 7.
	 */
	public static final int AUDIO_SHAKE = 0;//摇头
	public static final int AUDIO_NOD = 1;//点头 
	public static final int AUDIO_GAZE = 2;//凝视
	public static final int AUDIO_PASS = 3;//PASS
	public static final int AUDIO_FAIL = 4;//FAIL
	public static final int AUDIO_TIME_OUT = 5;//timeout
	public static final int AUDIO_LEFT = 6;//left
	public static final int AUDIO_RIGHT = 12;//right
	public static final int AUDIO_READY = 8;//准备开始动作
	public static final int AUDIO_NEXT_ONE = 11;//next one
	public static final int AUDIO_FACE_IN = 10;//faceIn
	public static final int AUDIO_OPENMOUTCH = 7;//开嘴
	public static final int AUDIO_BLINK = 9;//闭眼
	/**
	 * Maps a prompt key to a raw resource id and is filled only if sound was on at construction. A
	 * key with no entry yields null; unboxing it in handlePlay throws inside the inner try, so no
	 * player is created for that prompt.
	 */
	HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
	/**
	 * Last index passed to processEvent; play() checks it for PASS and FAIL, and
	 * processSoundCompletion resets it to -1 after a NEXT_ONE prompt.
	 */
	private int curIndex;
	private final String TAG = BaseSurfaceView.class.getSimpleName();
	//完成后触发动作回调的音效
	private int[] actionArray = {AUDIO_SHAKE ,AUDIO_NOD ,AUDIO_GAZE ,AUDIO_PASS ,AUDIO_FAIL,AUDIO_LEFT,AUDIO_RIGHT,AUDIO_OPENMOUTCH,AUDIO_BLINK};
	/**
	 * Fired for an index in actionArray that none of the earlier branches in
	 * processSoundCompletion claims, such as AUDIO_SHAKE or AUDIO_BLINK.
	 */
	private ActionCompletionCallback actionCompletionCallback = null;
	private FaceInCompletionCallback faceInCompletionCallback = null;
	private FailCompletionCallback failCompletionCallback = null;
	private NextOneCompletionCallback nextOneCompletionCallback = null;
	private PassCompletionCallback passCompletionCallback = null;
	AudioManager mAudioManager = null;

	public interface ActionCompletionCallback {
		void onActionCompletion();
	}

	public interface FaceInCompletionCallback {
		void onFaceInCompletion();
	}

	public interface FailCompletionCallback {
		void onFailCompletionCallback();
	}

	public interface NextOneCompletionCallback {
		void onNextOneCompletion();
	}
	
	public interface PassCompletionCallback {
		void onPassCompletionCallback();
	}
	/**
	 * Set when a PASS or FAIL completion runs; from then on a finishing NEXT_ONE prompt no longer
	 * fires its callback.
	 */
	boolean hasFinished;
	boolean hasCompleted;
	boolean isCompleteding = true;
	/**
	 * Every callback set here is invoked from processSoundCompletion on the player thread, not on
	 * the thread that registered it.
	 */
	public void setActionCompletionCallback(ActionCompletionCallback actionCompletionCallback) {
		this.actionCompletionCallback = actionCompletionCallback;
	}

	public void setFaceInCompletionCallback(FaceInCompletionCallback faceInCompletionCallback) {
		this.faceInCompletionCallback = faceInCompletionCallback;
	}

	public void setFailCompletionCallback(FailCompletionCallback failCompletionCallback) {
		this.failCompletionCallback = failCompletionCallback;
	}

	public void setNextOneCompletionCallback(NextOneCompletionCallback nextOneCompletionCallback) {
		this.nextOneCompletionCallback = nextOneCompletionCallback;
	}

	public void setPassCompletionCallback(PassCompletionCallback passCompletionCallback) {
		this.passCompletionCallback = passCompletionCallback;
	}

	/* 构造函数 
	 */
	public BaseSurfaceView(Context context,
                           BaseSurfaceViewCallback mBaseSurfaceViewCallback) {
		//记录context 
		mContext = context;

		//初始化声音
		initRes(context);

		if(mThread!=null&&mThread.isAlive()){
			try{
				mThread.interrupt();
			}catch (Exception e){
				e.printStackTrace();
			}
			mThread=null;
		}

		// Every start and stop message and every delayed completion for this view runs on this
		// thread, one at a time and in queue order.
		mThread=new HandlerThread("hisign-mediaplayer");
		mThread.start();
		if (null != mPlayerHandler) {
			mPlayerHandler.removeCallbacksAndMessages(this);
			mPlayerHandler = null;
		}
		// Bound to the new thread's looper, so handleMessage and the runnables posted in
		// processEvent execute there.
		mPlayerHandler = new PlayerHandler(mThread.getLooper(), this);
		// Starts with one permit and is created here, before any play() can run, because
		// acquireSemp and releaseSemp dereference it.
		semp = new Semaphore(1);

		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	private void initRes(Context context) {
		// The setting is checked once, here; if sound is off at construction the map stays empty
		// even if the setting changes later.
		if(ValueUtils.isOpenSound()){
			 map.put(AUDIO_SHAKE, FileUtils.getResIdByTypeAndName(context, "raw", "htjc_shake"));
			 map.put(AUDIO_NOD, FileUtils.getResIdByTypeAndName(context, "raw", "htjc_nod"));
			 map.put(AUDIO_GAZE, FileUtils.getResIdByTypeAndName(context, "raw", "htjc_gaze"));
			 map.put(AUDIO_PASS, FileUtils.getResIdByTypeAndName(context, "raw", "htjc_pass"));
			 map.put(AUDIO_FAIL, FileUtils.getResIdByTypeAndName(context, "raw", "htjc_fail"));
			 map.put(AUDIO_TIME_OUT, FileUtils.getResIdByTypeAndName(context, "raw", "htjc_timeout"));
			 map.put(AUDIO_LEFT, FileUtils.getResIdByTypeAndName(context, "raw", "htjc_left"));
			 map.put(AUDIO_OPENMOUTCH, FileUtils.getResIdByTypeAndName(context, "raw", "htjc_openmouth"));
			 map.put(AUDIO_READY, FileUtils.getResIdByTypeAndName(context, "raw", "htjc_ready"));
			 map.put(AUDIO_BLINK, FileUtils.getResIdByTypeAndName(context, "raw", "htjc_blink"));
			 map.put(AUDIO_FACE_IN, FileUtils.getResIdByTypeAndName(context, "raw", "htjc_facein"));
			map.put(AUDIO_RIGHT, FileUtils.getResIdByTypeAndName(context, "raw", "htjc_right"));
			map.put(AUDIO_NEXT_ONE, FileUtils.getResIdByTypeAndName(context, "raw", "htjc_nextone"));
		}
	}
	/**
	 *  播放指定音效的方法 
	 * @param index 音效编号
	 */
	public synchronized void play(int index,int progress) {
		// Once PASS or FAIL has been requested, curIndex keeps that value, so every later call
		// returns here.
		if(curIndex==AUDIO_PASS || curIndex == AUDIO_FAIL)
			return;

		// PASS and FAIL never start a sound and never take the permit, but they still go through
		// processEvent so their callbacks fire. For other prompts with sound on, acquireSemp waits
		// for the previous prompt's delayed completion to release the permit while this method
		// holds the object's lock.
		if(ValueUtils.isOpenSound() && AUDIO_PASS != index && AUDIO_FAIL != index) {//过图和不过图不播放音效
			acquireSemp();
			mPlayerHandler.obtainMessage(PLAYER_MSG_START, index).sendToTarget();
		}

		processEvent(index);
	}

    /**
     * An interrupt while waiting is only logged, so play() goes on and queues its sound without
     * holding a permit.
     */
    private void acquireSemp() {
		try {
			semp.acquire();
		} catch (InterruptedException e) {
		   e.printStackTrace();
		}
	}

	/**
	 * Chooses how long the player thread waits before treating the prompt as finished. With sound
	 * on, AUDIO_FACE_IN waits 3500 ms; with sound off the same prompt completes at once. Any index
	 * outside the switch gets a zero delay.
	 */
	private void processEvent(final int index) {
		this.curIndex = index;

		long delayTime = 0;

		if(ValueUtils.isOpenSound()) {//声音打开的情况下
			switch(index) {
				case BaseSurfaceView.AUDIO_BLINK:
					//闭眼音效
					delayTime = 2000;
					break;
				case BaseSurfaceView.AUDIO_FACE_IN:
					//人脸框入音效
					delayTime = 3500;
					break;
				case BaseSurfaceView.AUDIO_FAIL:
					//过图失败音效
					delayTime = 0;
					break;
				case BaseSurfaceView.AUDIO_GAZE:
					//凝视动作音效
					delayTime = 2000;
					break;
				case BaseSurfaceView.AUDIO_LEFT:
					//左转头音效
					delayTime = 2000;
					break;
				case BaseSurfaceView.AUDIO_NEXT_ONE:
					//下一帧音效
					delayTime =2500;
					break;
				case BaseSurfaceView.AUDIO_RIGHT:
					//右转头音效
					delayTime = 2000;
					break;
				case BaseSurfaceView.AUDIO_NOD:
					//头部向下点头动作时音效
					delayTime = 2000;
					break;
				case BaseSurfaceView.AUDIO_OPENMOUTCH:
					//张嘴动作音效
					delayTime = 2000;
					break;
				case BaseSurfaceView.AUDIO_PASS:
					//过图成功音效
					delayTime = 0;
					break;
				case BaseSurfaceView.AUDIO_READY:
					//准备动作音效
					delayTime = 2000;
					break;
				case BaseSurfaceView.AUDIO_SHAKE:
					//摇头动作音效
					delayTime = 2000;
					break;
				case BaseSurfaceView.AUDIO_TIME_OUT:
					//超时音效
					delayTime = 1500;
					break;
				default:
					break;
			}
		}else{
			switch(index) {
				case BaseSurfaceView.AUDIO_BLINK:
					//闭眼音效
					delayTime = 1000;
					break;
				case BaseSurfaceView.AUDIO_FACE_IN:
					//人脸框入音效
					delayTime = 0;
					break;
				case BaseSurfaceView.AUDIO_FAIL:
					//过图失败音效
					delayTime = 0;
					break;
				case BaseSurfaceView.AUDIO_GAZE:
					//凝视动作音效
					delayTime = 1000;
					break;
				case BaseSurfaceView.AUDIO_LEFT:
					//左转头音效
					delayTime = 1000;
					break;
				case BaseSurfaceView.AUDIO_NEXT_ONE:
					//下一帧音效
					delayTime =2500;
					break;
				case BaseSurfaceView.AUDIO_RIGHT:
					delayTime = 1000;
					break;
				case BaseSurfaceView.AUDIO_NOD:
					//头部向下点头动作时音效
					delayTime = 1000;
					break;
				case BaseSurfaceView.AUDIO_OPENMOUTCH:
					//张嘴动作音效
					delayTime = 1000;
					break;
				case BaseSurfaceView.AUDIO_PASS:
					//过图成功音效
					delayTime = 0;
					break;
				case BaseSurfaceView.AUDIO_READY:
					//准备动作音效
					delayTime = 0;
					break;
				case BaseSurfaceView.AUDIO_SHAKE:
					//摇头动作音效
					delayTime = 1000;
					break;
				case BaseSurfaceView.AUDIO_TIME_OUT:
					//超时音效
					delayTime = 0;
					break;
				default:
					break;
			}
		}

		// Posted to the same handler as the start message that play() sent just before, so even
		// with a zero delay handlePlay for this prompt runs first.
		mPlayerHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				processSoundCompletion(index);
			}
		}, delayTime);
	}

	/**
	 * Runs on the player thread. The previous player is reset and released first, so only one
	 * MediaPlayer exists at a time. It takes no lock, since play() may hold this object's lock
	 * while it waits for the permit that this thread gives back.
	 */
	private void handlePlay(int index) {
		// Reset comes before release, so a clip that is still playing stops before the new one is
		// created.
		if(mMediaPlayer != null) {
			try {
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try { 
			try {
				// MediaPlayer.create returns an already prepared player for the raw resource, or
				// null; with null the next line throws and the inner catch absorbs it.
				mMediaPlayer = MediaPlayer.create(mContext, map.get(index));
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnErrorListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				// STATE_INIT marks a new player whose clip has not started; releaseResource
				// accepts this state.
				playState = STATE_INIT;
			} catch(Exception e) {
				e.printStackTrace();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 停止音乐并释放音乐背景资源 
	 */
	public synchronized void stop() {
        // Only queues a stop message, and the release happens on the player thread. The permit and
        // any pending completion runnable are left as they are.
        mPlayerHandler.obtainMessage(PLAYER_MSG_STOP).sendToTarget();
	}
	
	private void handleStop() {
		// 释放音乐资源
		releaseResource();
	}
	
	/**
	 * Returns playState unchanged when it is one of the eight STATE_ values, and 66 otherwise.
	 */
	public int getStatus(){
		int status = 66;
		if(playState==STATE_INIT){
			status = STATE_INIT;
		}else if(playState==STATE_STOP){
			status = STATE_STOP;
		}else if(playState==STATE_PREPARED){
			status = STATE_PREPARED;
		}else if(playState==STATE_PLAY){
			status = STATE_PLAY;
		}else if(playState==STATE_PAUSE){
			status = STATE_PAUSE;
		}else if(playState==STATE_BUFFER){
			status = STATE_BUFFER;
		}else if(playState==STATE_OVER){
			status = STATE_OVER;
		}else if(playState==STATE_ERROR){
			status = STATE_ERROR;
		}
		return status;
	}
	
	private void releaseResource(){
		// Releases only from a state in stopAbleArray, which leaves out STATE_STOP and
		// STATE_ERROR; a player in STATE_ERROR stays until the next handlePlay releases it. Each
		// call has its own try, so a failing stop() still lets reset() and release() run.
		if (mMediaPlayer != null&&StringUtils.isArrayContainInteger(stopAbleArray, playState)) {
			try {
				mMediaPlayer.stop();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				mMediaPlayer.reset();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				mMediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mMediaPlayer = null;
		}
		// Set whether or not a player was released.
		playState = STATE_STOP;
	}

	/*
      *  (non-Javadoc)
      * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
      */
	public void onCompletion(MediaPlayer mp) {
     }

	/**
	 * Runs on the player thread when processEvent's delay expires for the given prompt. The permit
	 * is released first so a play() waiting in acquireSemp can proceed.
	 */
	private void processSoundCompletion(int index) {
		releaseSemp();

		hasCompleted = true;
		isCompleteding = true;
		// Stops and frees the clip, so a clip longer than the prompt's delay is cut off here.
		releaseResource();

		// Overrides the STATE_STOP that releaseResource just wrote, so getStatus reports
		// STATE_OVER after a prompt finishes.
		playState = STATE_OVER;

		// curIndex is reset only if no newer prompt was requested while this one waited, and the
		// callback fires only before a PASS or FAIL completion has set hasFinished.
		if(AUDIO_NEXT_ONE == index && !hasFinished) {//点击下一帧音效后会一直下一帧，直到完成，完成后有时下一帧音效会响
			if(AUDIO_NEXT_ONE == curIndex)
				curIndex = -1;

			if(null != nextOneCompletionCallback) {
				nextOneCompletionCallback.onNextOneCompletion();
			}
		} else if(AUDIO_PASS == index) {
			hasFinished = true;

			if(null != passCompletionCallback) {
				passCompletionCallback.onPassCompletionCallback();
			}
		} else if(AUDIO_FAIL == index) {
			hasFinished = true;

			if(null != failCompletionCallback) {
				failCompletionCallback.onFailCompletionCallback();
			}
		} else if(AUDIO_FACE_IN == index){
			if(null != faceInCompletionCallback) {
				faceInCompletionCallback.onFaceInCompletion();
			}
		} else if(StringUtils.isArrayContainInteger(actionArray, index)) {
			if(null != actionCompletionCallback) {
				actionCompletionCallback.onActionCompletion();
			}
		}
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call
	 * onCompletion; STATE_ERROR then keeps releaseResource from releasing this player.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		playState = STATE_ERROR;
		return true;
	}
	
	private void handlePrepared(){
		// STATE_PLAY is set even if start() throws, because the assignment follows the try.
		if(StringUtils.isArrayContainInteger(playAbleArray, playState)){
			try {
				mMediaPlayer.start();
				isCompleteding = false;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			playState = STATE_PLAY;
		}
	}
	
	/** 当音乐播放器准备完成之后执行此方法代码 
	 * (non-Javadoc)
	 * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
	 */
	public void onPrepared(MediaPlayer mp) {
		playState = STATE_PREPARED;
		handlePrepared();
	}
	
	//音乐播放器业务逻辑处理Handler
	private class PlayerHandler extends WeakReferenceHandler<BaseSurfaceView>{

		public PlayerHandler(Looper looper, BaseSurfaceView reference) {
			super(looper, reference);
		}

		@Override
		protected void handleMessage(BaseSurfaceView reference, Message msg) {
			// Locks the handler object, not the view, so it never contends with the lock play()
			// holds while it waits for the permit.
			synchronized (this) {
				switch (msg.what) {
				case PLAYER_MSG_STOP:
					reference.handleStop();
					break;
				case PLAYER_MSG_START:
					// obj is the index that play() boxed; the cast unboxes it back.
					reference.handlePlay((Integer)msg.obj);
					break;
				default:
					break;
				}
			}
		}
	}

	private Semaphore semp;

	private void releaseSemp() {
		semp.release();
	}

	public interface BaseSurfaceViewCallback {
		public void onResult(int flag);
	}
}
