/*
 * Makes the activity's status bar translucent from API level KITKAT on, stretches a placeholder
 * view to the status bar height so the header sits below the bar, and colours the header behind
 * it.
 */
package com.garrador.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.garrador.utils.FileUtils;

/**
 *  自定义标题
 */
@SuppressLint("InlinedApi")
public class MyActionBar {

	private Activity mActivity = null;

	/**
	 * 构造函数
	 * @param activity
	 */
	public MyActionBar(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 沉浸式标题
	 * @param statusbar_view
	 * @param main_header
	 */
	public void setImmerseLayout(View statusbar_view,RelativeLayout main_header) {//statusbar_view标题，main_header标题父布局
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = mActivity.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// Without both views, only the window flag is set.
			if(main_header!=null&&statusbar_view!=null){
				statusbar_view.setVisibility(View.VISIBLE);
				LayoutParams params = statusbar_view.getLayoutParams();
				// The existing LayoutParams object is edited in place. If the dimension is not
				// found, the height becomes -1, the same value as LayoutParams.MATCH_PARENT.
				params.height = getStatusBarHeight();

				main_header.setBackgroundResource(FileUtils.getResIdByTypeAndName(mActivity,"color","htjc_title_bg"));
			}
		}
	}

	/**
	 * 获取状态栏高度
	 * @return
	 */
	private int getStatusBarHeight(){
		int result = -1;

		int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");

		// getIdentifier returns 0 when no such resource exists.
		if (resourceId > 0) {
			result = mActivity.getResources().getDimensionPixelOffset(resourceId);
		}

		return result;
	}

}
