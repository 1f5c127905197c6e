/*
 * Shows a tip dialog with a background image and text for a success, error or timeout result,
 * keeps it up for a given number of seconds, then dismisses it and calls executeTask on the
 * registered interface. Both show() overloads reset mCount and start a one-second tick chain on a
 * Handler bound to the constructing thread. The handler ends the chain by posting STATE_DISMISS.
 */
package com.garrador.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrador.utils.FileUtils;

/*
 * Tip信息窗体
 */
@SuppressLint("HandlerLeak") 
public class FriendlyTipDialog {
	private Context mContext;
	private AlertDialog dialog  = null;
	private View view			    = null;
	private ImageView tipbox_bg = null;
	private ImageView tipbox_bg_icon = null;
	private TextView  friendly_tip = null;
	
	public final static int STATE_SHOW = 0x00b;
	public final static int STATE_DISMISS = 0x00a;
	
	// 已计时秒数
	private int  mCount           = 0;	
	/**
	 * Number of one-second ticks before dismissal; each show() overwrites it with its time
	 * argument.
	 */
	private int  timeMax = 3;
	
	/**
	 * Both arrays are indexed by SUCCESS_TIP, ERROR_TIP and TIMEOUT_TIP (0, 1, 2); the error and
	 * timeout entries use the same background drawable.
	 */
	private int[] drawables ;
	private int[] strings ;
	
	public final static int SUCCESS_TIP = 0x000;//成功
	public final static int ERROR_TIP = 0x001;//失败
	public final static int TIMEOUT_TIP = 0x002;//超时
	
	/**
	 * Tip箱接口
	 */
	public interface FriendlyTipDialogInterface{
		public void executeTask();
	}
	
	private FriendlyTipDialogInterface friendlyTipDialogInterface = null;
	
	/**
	 * 构造函数
	 * @param context
	 */
	@SuppressLint({ "InflateParams", "CutPasteId" })
	public FriendlyTipDialog(Context context) {
		// The dialog keeps AlertDialog's default cancelable setting. If the user closes it early,
		// the pending ticks still run and dismisss still calls executeTask.
		this.mContext = context;
		
		//dialog
		dialog = new AlertDialog.Builder(context).create();
        //layout
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(FileUtils.getResIdByTypeAndName(context, "layout", "htjc_friendlytip_dialog"), null);
		
		tipbox_bg = view.findViewById(FileUtils.getResIdByTypeAndName(context, "id", "tipbox_bg"));
		tipbox_bg_icon = view.findViewById(FileUtils.getResIdByTypeAndName(context, "id", "tipbox_bgicon"));
		friendly_tip = view.findViewById(FileUtils.getResIdByTypeAndName(context, "id", "friendly_tip"));
		
		drawables  = new int[]{FileUtils.getResIdByTypeAndName(context, "drawable", "htjc_img_succeed_bg_1"),FileUtils.getResIdByTypeAndName(context, "drawable", "htjc_img_error_bg_1"),FileUtils.getResIdByTypeAndName(context, "drawable", "htjc_img_error_bg_1")};
		strings  = new int[]{FileUtils.getResIdByTypeAndName(context, "string", "htjc_friendly_tip_1"),FileUtils.getResIdByTypeAndName(context, "string", "htjc_friendly_tip_2"),FileUtils.getResIdByTypeAndName(context, "string", "htjc_friendly_tip_3")};
	}
	
	/*
	 *  set interface
	 */
	public void setFriendlyTipDialogInterface(
			FriendlyTipDialogInterface friendlyTipDialogInterface) {
		this.friendlyTipDialogInterface = friendlyTipDialogInterface;
	}

	/*
	 * show
	 */
	public void show(int STATE,String strTip,int time) {
		// STATE must be 0, 1 or 2 to index drawables. Unlike the other overload, this one leaves
		// view visibility as the last show() set it.
		dialog.show();	
		dialog.setContentView(view);

		//背景图
		tipbox_bg.setImageDrawable(mContext.getResources().getDrawable(drawables[STATE]));
				
		//文章	
		friendly_tip.setText(strTip);

		//启动倒计时		
		mCount = 0;
		// Setting timeMax after queuing the first tick works when show() runs on the handler's
		// thread, since that tick cannot run before this method returns. A second show() before
		// dismissal leaves the first chain queued, so both chains advance the shared mCount.
		mHandler.sendEmptyMessageDelayed(STATE_SHOW, 200);
		timeMax = time;
	}


	/*
	 * show
	 */
	public void show(int STATE,int time) {
		if(dialog==null){
			return;
		}
		dialog.show();	
		dialog.setContentView(view);
		// The three branches differ only in the index. A STATE outside 0 to 2 skips them all, and
		// the dialog shows whatever image and text it had before.
		if(STATE==ERROR_TIP){//失败
			tipbox_bg_icon.setVisibility(View.GONE);
			friendly_tip.setVisibility(View.VISIBLE);
			tipbox_bg.setVisibility(View.VISIBLE);
			//背景图
			tipbox_bg.setImageDrawable(mContext.getResources().getDrawable(drawables[STATE]));	
			//文章	
			friendly_tip.setText(mContext.getResources().getString(strings[STATE]));
				
		}else if(STATE==SUCCESS_TIP){//成功
			tipbox_bg_icon.setVisibility(View.GONE);
			friendly_tip.setVisibility(View.VISIBLE);
			tipbox_bg.setVisibility(View.VISIBLE);
			//背景图
			tipbox_bg.setImageDrawable(mContext.getResources().getDrawable(drawables[STATE]));	
			//文章	
			friendly_tip.setText(mContext.getResources().getString(strings[STATE]));

		}else if(STATE==TIMEOUT_TIP){//超时			
			tipbox_bg_icon.setVisibility(View.GONE);
			friendly_tip.setVisibility(View.VISIBLE);
			tipbox_bg.setVisibility(View.VISIBLE);
			//背景图
			tipbox_bg.setImageDrawable(mContext.getResources().getDrawable(drawables[STATE]));	
			//文章	
			friendly_tip.setText(mContext.getResources().getString(strings[STATE]));
			
		}
				
		//启动倒计时		
		mCount = 0;
		mHandler.sendEmptyMessageDelayed(STATE_SHOW, 200);
		timeMax = time;
	}
	
	/*
	 * dismisss
	 */
	public void dismisss() {
		if (dialog != null) {
			dialog.dismiss();
		}
		// executeTask runs on every dismissal, whether or not the dialog was still showing.
		if(friendlyTipDialogInterface!=null){
			friendlyTipDialogInterface.executeTask();
		}
	}
	
	/*
	 * handler
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_SHOW:
				// Example with time 3: ticks at 200, 1200, 2200 and 3200 ms. At the fourth tick
				// mCount equals 3, so dismissal follows at 3400 ms, that is 200 + 1000 × time +
				// 200. Every show() counts from 0 again.
				if(mCount < timeMax){
					mHandler.sendEmptyMessageDelayed(STATE_SHOW, 1000);
					mCount++;

				}else{
					// With time 0 the first tick already lands here, so dismissal comes at 400 ms.
					mHandler.sendEmptyMessageDelayed(STATE_DISMISS, 200);
				}
				break;
			case STATE_DISMISS:
				dismisss();
				break;
			}
		}
	};
	/**
	 * 判断是否显示
	 * @return
	 */
	public boolean isshow() {
		boolean flag = false;
		if (dialog != null) {
			if(dialog.isShowing()){
				flag = true;
			}
		}
		return flag;
	}
}
