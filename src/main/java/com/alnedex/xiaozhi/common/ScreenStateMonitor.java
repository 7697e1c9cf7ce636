/*
 * Reports screen-on, screen-off and unlock events to one listener. start stores the listener,
 * registers a receiver for the three system broadcasts, and then reports the current on/off state
 * from PowerManager. The listener therefore gets an initial callback before any broadcast arrives.
 * The receiver calls the listener without a null check, so the listener is set before
 * registration. stop unregisters the receiver.
 */
package com.alnedex.xiaozhi.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.alnedex.core.log.LogFactory;

public class ScreenStateMonitor {
	
	private Context context;
	private ScreenStateListener listener;
	private ScreenReceiver receiver;

	public ScreenStateMonitor(Context context) {
		this.context = context;
		this.receiver = new ScreenReceiver();
	}
	
	public interface ScreenStateListener {
		void onScreenOn();
		void onScreenOff();
		void onUserPresent();
	}
	
	private class ScreenReceiver extends BroadcastReceiver {
		
		private String lastAction = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			lastAction = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(lastAction)) { //屏幕亮，尚未解锁
				listener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) { //屏幕灭
				listener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) { //屏幕亮，并且已解锁
				listener.onUserPresent();
			}
		}
	}
	
	public void start(ScreenStateListener listener) {
		this.listener = listener;
		registerScreenReceiver();
		notifyScreenState();
	}
	
	public void stop() {
		unregisterScreenReceiver();
	}
	
	private void notifyScreenState() {
		if (context != null) {
			PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// Only on or off is reported at start, so the first callback is never onUserPresent,
			// even on an unlocked device.
			if (manager.isScreenOn()) {
				if (listener != null) {
					listener.onScreenOn();
				}
			} else {
				if (listener != null) {
					listener.onScreenOff();
				}
			}
		}
	}
	
	private void registerScreenReceiver() {
		if (context != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			context.registerReceiver(receiver, filter);
		}
	}
	
	private void unregisterScreenReceiver() {
		if (context != null) {
			try {
				// Calling stop without a prior start, or calling it twice, makes the system throw
				// IllegalArgumentException, which is caught and logged.
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				LogFactory.createLog().e("java.lang.IllegalArgumentException e： " + e.toString());
			}
		}
	}

}
