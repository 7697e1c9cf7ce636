/*
 * Asks the launcher through the INSTALL_SHORTCUT broadcast to add a home-screen shortcut that
 * starts LoadingActivity. The shortcut_installed common preference is checked first and set to
 * true after the broadcast, so later calls return early. The flag records that the broadcast was
 * sent, not that a launcher accepted it.
 */
package com.alnedex.xiaozhi.common;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.misadex.R;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.log.LogFactory;
import com.alnedex.xiaozhi.main.LoadingActivity;

/**
 * Add desktop shortcut utility class.
 */
public class ShortcutInstaller {

    /**
     * Add app shortcut on desktop if it has not yet.
     */
    public static void addDesktopShortcut(Context context) {
        //判断是否曾经添加过快捷方式
        boolean existed = SharedPreferenceStorage.getBooleanCommonPreference(context, "shortcut_installed");

        // A true flag ends the call, so repeated calls broadcast at most once.
        if (existed) {
            LogFactory.createLog().d("添加过桌面快捷方式，不再添加");
            return;
        }

        // 快捷方式的启动Action(旨在创建一个main action的Intent，注意一class属性指明主启动Activity).
        Intent shortcutIntent = new Intent(context, LoadingActivity.class);
        // MAIN plus LAUNCHER makes the shortcut start the app the way the launcher icon does.
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        //创建一个Intent,并且设置Action属性.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        //shortcut快捷方式的名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));

        //通过fromContext构造出一个 ShortcutIconResource 对象,用来
        //携带一个包的名字和资源层次结构中的一个icon的名字.
        Parcelable icon = Intent.ShortcutIconResource.fromContext(context, com.alnedex.hotoday.R.drawable.ic_launcher);
        // The icon is passed as a resource reference through ShortcutIconResource, so the launcher
        // loads it from this package.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        //不允许重复.
        shortcut.putExtra("duplicate", false);
        //将启动的"shortcutIntent" 与"shortcut" 关联起来.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        //发送intent广播.
        context.sendBroadcast(shortcut);

        //记录已经添加过桌面快捷方式
        SharedPreferenceStorage.saveBooleanCommonPreferenceApply(context, "shortcut_installed", true);
    }

}
