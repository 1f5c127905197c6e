/*
 * Shows a dialog the user cannot cancel, steps its image through three countdown drawables one
 * second apart, then dismisses itself and calls countDownDialogInterface.setResult. A Handler on
 * the thread that constructed the object drives the steps through mCount, which show() resets.
 * release() clears isCallable, so the last step schedules no dismissal.
 */
package com.garrador.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garrador.utils.FileUtils;

@SuppressLint("HandlerLeak")
public class CountDownDialog {
	private Context mContext;
	private AlertDialog dialog  = null;
	private View view = null;
	private ImageView img_count = null;
	private Animation animation = null;
	//timer
	private final static int STATE_START = 0x001;
	private final static int STATE_STOP  = 0x002;
	private  int mCount = 0;
	
	//图片		
	private int[] countArray = new int[3];
	
	public interface CountDownDialogInterface{
		public void setResult();
	}
	
	public CountDownDialogInterface countDownDialogInterface = null;



	@SuppressLint({ "InflateParams", "CutPasteId" })
	public CountDownDialog(Context context) {
		this.mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(FileUtils.getResIdByTypeAndName(context,"layout","htjc_countdown_dialog"), null);
		
		// Created empty; show() attaches the inflated view after dialog.show(), so it replaces the
		// content the AlertDialog sets up when first shown.
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		
		img_count = view.findViewById(FileUtils.getResIdByTypeAndName(context,"id","img_count"));
		
		animation = AnimationUtils.loadAnimation(context, FileUtils.getResIdByTypeAndName(context, "drawable", "htjc_waiting_anim"));
		
		// Ordered 3, 2, 1, so mCount counting up from 0 picks the next digit.
		countArray = new int[]{FileUtils.getResIdByTypeAndName(context, "drawable", "htjc_img_count_3"),FileUtils.getResIdByTypeAndName(context, "drawable", "htjc_img_count_2"),FileUtils.getResIdByTypeAndName(context, "drawable", "htjc_img_count_1")};
	}
	
	/*
	 * show
	 */
	public void show() {
		isCallable = true;
		dialog.show();	
		dialog.setContentView(view);
		
		// Timeline: "3" at 200 ms, "2" at 1200, "1" at 2200. At 3200 mCount is 3, and dismissal
		// follows at 3400 ms. Every show() counts from 0 again.
		mCount = 0;
		mHandler.sendEmptyMessageDelayed(STATE_START, 200);
	}
	
	/*
	 * release
	 */
	public void release() {
		// Ticks already pending keep running and updating the image, but the last one schedules no
		// STATE_STOP, so setResult is not called. The dialog reference is dropped only if the
		// dialog was showing.
		isCallable = false;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/*
	 * dismisss
	 */
	public void dismisss() {
		// dialog may be null after release(); setResult is called either way.
		if (dialog != null) {
			dialog.dismiss();
		}
		
		//返回结果
		if(countDownDialogInterface!=null){
			countDownDialogInterface.setResult();
		}
	}
	

	public AlertDialog getDialog() {
		return dialog;
	}
	/*
	 * handler
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_START:
				// The next tick is queued before the image changes; once mCount reaches 3, no
				// further tick is queued.
				if(mCount < 3){
					mHandler.sendEmptyMessageDelayed(STATE_START, 1000);
					//倒计时数字变化
					img_count.setImageDrawable(mContext.getResources().getDrawable(countArray[mCount]));
					mCount++;
				}else{
					if(isCallable)
					mHandler.sendEmptyMessageDelayed(STATE_STOP, 200);
				}
				break;
			case STATE_STOP:
				dismisss();
				break;
			}
		}
	};
	boolean isCallable;
}
