/*
 * Shows a log panel as an overlay window using DataSdk.appContext, covering the full screen width
 * and the top half of its height. show adds a LogWindow only when none exists, hide removes it and
 * clears both static fields, and appendLog forwards JSON entries only while a window is showing.
 * The WindowManager is looked up once by getWindowManager and cached until hide. hide expects show
 * to have added the window first.
 */
package com.alnedex.datasdk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.alnedex.core.utils.ScreenUtils;

import org.json.JSONObject;

class LogOverlay {

    /**
     * Cached by getWindowManager and reset to null by hide.
     */
    private static WindowManager windowManager;

    /**
     * Non-null exactly while the overlay is added, which isShowing relies on.
     */
    private static LogWindow logWindow;

    static boolean isShowing() {
        return logWindow != null;
    }

    static void show() {
        if (!isShowing()) {
            // This local shadows the static field, but getWindowManager has already stored the
            // same object there.
            WindowManager windowManager = getWindowManager(DataSdk.appContext);
            logWindow = new LogWindow(DataSdk.appContext);
            int wWidth = ScreenUtils.getScreenWidth(DataSdk.appContext);
            int wHeight = ScreenUtils.getScreenHeight(DataSdk.appContext);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            params.x = 0;
            params.y = 0;
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
            // Key input stays with the app, touches outside the panel pass to windows behind it,
            // and the panel is still told about those outside touches.
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            // A format with alpha, so the panel can be drawn translucent.
            params.format = PixelFormat.RGBA_8888;

            // 调整悬浮窗口至左侧顶部
            params.gravity = Gravity.LEFT | Gravity.TOP;

            params.width = wWidth;
            // For a 1080 by 1920 screen this gives a 1080 by 960 panel at the top left.
            params.height = wHeight / 2;
            logWindow.setWindowParams(params);
            windowManager.addView(logWindow, params);
        }
    }

    static void hide() {
        WindowManager windowManager = getWindowManager(DataSdk.appContext);
        // Removes the view that show added.
        windowManager.removeView(logWindow);
        // Clearing both fields lets the next show create a new window and fetch the manager again.
        logWindow = null;
        LogOverlay.windowManager = null;
    }

    private static WindowManager getWindowManager(Context context) {
        // Looked up lazily on first use, then reused.
        if (windowManager == null) {
            windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        }
        return windowManager;
    }

    static void appendLog(JSONObject jsonObject) {
        // Entries that arrive while no window is showing are dropped.
        if (logWindow != null) {
            logWindow.appendLog(jsonObject);
        }
    }
}
