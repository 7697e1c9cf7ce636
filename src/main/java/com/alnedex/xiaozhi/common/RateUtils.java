/*
 * Decides when to show a one-time app rating dialog, and opens the app's store page. With type 1,
 * checkRateOnStart counts launches in shared preferences. With type 0, it first records the
 * activation time; on later calls, once two calendar days have passed and three launches are
 * counted, it posts showRateDialog on the handler after 200 ms. showRateDialog saves a flag after
 * showing, and that flag makes every later check return early. countDaysBetween and
 * countDaysAcrossYears supply the day difference.
 */
package com.alnedex.xiaozhi.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.utils.ScreenUtils;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.setting.ui.DialogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RateUtils {
	
	
	/**
	 * 启动时检查是否弹出Rate对话框
	 * @param type
	 * 	<li>0：激活2天以上且启动3次以上时打开
	 * 	<li>1：启动次数增加
	 */
	public static void checkRateOnStart(final Context context, int type, Handler mHandler) {
		if(context == null) return;

		// Once the flag is set, both types return here, so launches stop being counted as well.
		if(SharedPreferenceStorage.getBooleanCommonPreference(context, "key_have_show_rate"))
			return;
		
		boolean checkOK = false;
		switch (type) {
		case 0://按激活时间的评分弹框
			long first_active_time = SharedPreferenceStorage.getLongCommonPreference(context, "key_first_active_time");
			// Zero means no activation time was stored yet; this call only saves it, so the dialog
			// cannot appear on the first check.
			if(first_active_time == 0){//检测和保存激活时间
				SharedPreferenceStorage.saveLongCommonPreference(context, "key_first_active_time", System.currentTimeMillis());
			}else{
				Calendar now = Calendar.getInstance();
				Calendar active = Calendar.getInstance();
				active.setTimeInMillis(first_active_time);
				// Calendar dates are compared, not 24-hour spans: 23:00 on one day to 01:00 two
				// days later counts as 2.
				if(countDaysBetween(now, active) >= 2){//检测激活时间
					if(SharedPreferenceStorage.getIntCommonPreference(context, "key_start_times") >= 3){
						checkOK = true;
						AnalyticsReporter.logEvent(context, "rate_pop_fiveday");
					}
				}
			}
			break;
		case 1://每次启动次数增加
			int times = SharedPreferenceStorage.getIntCommonPreference(context, "key_start_times");
			// The pre-increment saves the new count, for example 2 becomes 3.
			SharedPreferenceStorage.saveIntCommonPreference(context, "key_start_times", ++times);
			break;
		}
		
		if(checkOK){
			// The context must be an Activity here for the cast in run; the finishing check skips
			// the dialog if the activity closes during the 200 ms delay.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!((Activity)context).isFinishing()){
						showRateDialog(context, type);
					}
				}
			}, 200);
		}
	}
	
	/**
	 * 显示评分对话框
	 * @param type
	 * 	<li>0：按激活时间弹出
	 */
	public static void showRateDialog(Context context, int type) {
		// The image and the yes button share one listener that dismisses the dialog and opens the
		// store; the no button only dismisses. Type 0 logs a separate analytics event for each
		// choice.
		final Dialog dialog = DialogHelper.createBaseDialog(context, R.style.DialogCustomBg);
		if(dialog != null){
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					openPlayStore(view.getContext());
					switch (type) {
					case 0://按激活时间的评分弹框
						AnalyticsReporter.logEvent(view.getContext(), "rate_fiveday_yes");
						break;
					}
				}
			};
			
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null);

			ImageView rate_img = (ImageView)view.findViewById(R.id.rate_img);
			rate_img.setOnClickListener(listener);
			
			TextView rate_text_1_tv = (TextView) view.findViewById(R.id.rate_text_1_tv);
			rate_text_1_tv.setText(R.string.rate_text_1);
			TextView rate_text_2_tv = (TextView) view.findViewById(R.id.rate_text_2_tv);
			rate_text_2_tv.setText(R.string.rate_text_2);

			TextView rate_no_btn = (TextView) view.findViewById(R.id.rate_no_btn);
			rate_no_btn.setText(R.string.rate_no_button);
			rate_no_btn.setOnClickListener(new View.OnClickListener() {//取消
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					switch (type) {
					case 0://按激活时间的评分弹框
						AnalyticsReporter.logEvent(v.getContext(), "rate_fiveday_no");
						break;
					}
				}
			});

			TextView rate_yes_btn = (TextView) view.findViewById(R.id.rate_yes_btn);
			rate_yes_btn.setText(R.string.rate_yes_button);
			rate_yes_btn.setOnClickListener(listener);

			dialog.setContentView(view);
			dialog.setCancelable(true);
			// The back key can close the dialog, but a touch outside it cannot.
			dialog.setCanceledOnTouchOutside(false);

			Window dialogWindow = dialog.getWindow();
			dialogWindow.setBackgroundDrawableResource(R.color.transparent);
			dialogWindow.setWindowAnimations(R.style.DialogAnim);
			// The width is 22/25 of the screen in integer math: 1080 px gives 23760 / 25 = 950.
			dialogWindow.setLayout(ScreenUtils.getScreenWidth(context) * 22 / 25, LayoutParams.WRAP_CONTENT);

			dialog.show();

			// The flag is saved only when a dialog was created and shown; a null dialog leaves
			// later checks active.
			SharedPreferenceStorage.saveBooleanCommonPreference(context, "key_have_show_rate", true);
		}
	}
	
	// 打开Google Play
	public static void openPlayStore(Context context) {
		// If the store app is absent, getLaunchIntentForPackage returns null and setComponent
		// throws. The catch block then opens the web store page with a plain view intent, as it
		// does for any other failure.
		String packageName = context.getPackageName();
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
			intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
			intent.setData(Uri.parse("market://details?id=" + packageName));
			context.startActivity(intent);
		} catch (Exception e) {
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
			context.startActivity(it);
		}
	}
	
	// 计算两个日期相差的天数
	public static int countDaysBetween(Calendar day1, Calendar day2) {
		// Same-year dates give a plain day-of-year difference: Feb 27 (day 58) to Mar 1 (day 60)
		// in a non-leap year is 2. Only a later year in day1 takes the cross-year path.
		int year1 = day1.get(Calendar.YEAR);
		int year2 = day2.get(Calendar.YEAR);
		int julianDay1 = day1.get(Calendar.DAY_OF_YEAR);
		int julianDay2 = day2.get(Calendar.DAY_OF_YEAR);
		if ((year1 - year2) > 0) {
			return countDaysAcrossYears(julianDay1, julianDay2, year1, year2, day2);
		} else {
			return julianDay1 - julianDay2;
		}
	}

	// 跨年时计算相差的天数，会修改day2的年份
	public static int countDaysAcrossYears(int julianDay1, int julianDay2, int year1, int year2, Calendar day2) {
		// Changes day2's year as it walks forward. Example: Dec 31 2018 (day 365) to Jan 2 2019
		// (day 2) starts at 2 - 365 = -363, adds 365 for 2019, and returns 2.
		List<Integer> leapList = new ArrayList<Integer>();
		int distanceToLastDay = 0;

		distanceToLastDay += julianDay1 - julianDay2;

		int diffYears = year1 - year2;

		// 得到闰年列表
		if (day2.getActualMaximum(Calendar.DAY_OF_YEAR) == 366) {
			distanceToLastDay += 1;
		}

		for (int i = 0; i < diffYears; i++) {
			int currYear = day2.get(Calendar.YEAR) + 1;
			day2.set(Calendar.YEAR, currYear);
			int maxDays = 0;
			maxDays = day2.getActualMaximum(Calendar.DAY_OF_YEAR);
			// Lengths of leap years stepped into are collected and added after the loop; other
			// years are added at once.
			if (maxDays != 366) {
				distanceToLastDay += maxDays;
			} else {
				leapList.add(maxDays);
			}
			// When more than one year is crossed and the last year reached has 366 days, one day
			// is subtracted.
			if (i == diffYears - 1 && diffYears > 1 && maxDays == 366) {
				distanceToLastDay -= 1;
			}
		}

		for (int j = 0; j < leapList.size(); j++) {
			if (leapList.size() >= 1) {
				distanceToLastDay += leapList.get(j);
			}
		}
		return distanceToLastDay;
	}

	
}
