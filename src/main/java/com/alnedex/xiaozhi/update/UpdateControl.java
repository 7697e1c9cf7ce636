/*
 * Decides whether to offer an app update, and how to deliver it: through an app-store page, an
 * in-app APK download, or installing an APK that is already downloaded. The lifecycle runs obtain,
 * then checkUpdate, then requestVersionData, then handleVersionData, which posts a message to
 * messageHandler; the handler opens one of the dialogs, and those lead to dispatchUpdate or
 * ApkInstaller. Cancel counts, cancel times and the URL being downloaded are kept in SPUtils
 * preferences and shared by these paths. The single instance lives until release, after which
 * every entry point that checks context returns without doing anything.
 */
package com.alnedex.xiaozhi.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.download.down.DownloadManager;
import com.alnedex.core.utils.AppUtils;
import com.alnedex.core.utils.SPUtils;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.hotoday.R;
import com.alnedex.se.Manager;
import com.alnedex.se.NContext;
import com.alnedex.se.PiflowInfoManager;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.event.NotificationCenter;
import com.alnedex.se.model.setting.AccountDao;
import com.alnedex.se.model.setting.VersionData;
import com.alnedex.xiaozhi.common.AppHelper;
import com.alnedex.xiaozhi.discover.util.DateUtils;
import com.alnedex.xiaozhi.setting.ui.DialogHelper;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The singleton keeps the latest Activity in a static field so that dialogs always attach to the
 * screen that most recently called obtain.
 */
@SuppressLint("HandlerLeak")
public class UpdateControl extends Manager {

    /**
     * Keeps the application context so that the singleton does not hold an Activity, and starts
     * listening for install requests at once.
     */
    private UpdateControl(Context context) {
        this.context = context.getApplicationContext();
        registerInstallObserver();
    }

    private static UpdateControl self;

    /**
     * Creates the instance only on the first call, but replaces the static activity and calls
     * register with aflag on every call. The caller therefore decides which Activity later dialogs
     * use.
     */
    public static UpdateControl obtain(Context context,Activity activity,String aflag) {
        if(self == null) {
            self = new UpdateControl(context);
        }
        UpdateControl.activity = activity;
        self.register(aflag);
        return self;
    }

    @Override
    protected void release() {
        PiflowInfoManager.getInstance(context.getApplicationContext(),"UpdateControl").unRegister("UpdateControl");
        messageHandler.removeCallbacksAndMessages(null);
        unregisterInstallObserver();
        self = null;
        activity = null;
        dialogShowing = false;
        context = null;
    }

    /**
     * The preference keys below act as one shared store. Keys with a version suffix, such as this
     * one, are read as name plus versionCode, so "install_times" for version 57 is stored under
     * "install_times57".
     */
    private final String INSTALL_TIMES = "install_times";

    private final String UPDATE_URL = "update_url";

    private final String LAST_CHECK_VERSION = "last_check_version";

    private final String CANCEL_UPDATE_TIME = "cancel_update_time";

    private final String TODAY_IF_CANCEL_UPDATE_NOTICE = "today_if_cancel_notice";

    private final String TODAY_IF_CANCEL_UPDATE_MESSAGE = "today_if_cancel_install";

    private final int UPDATE_MESSAGE = 101;

    /**
     * Automatic notice prompts stop once the user has cancelled this many times; the check uses
     * >=, so the third cancel is the last one allowed.
     */
    private final int max_cancel_times = 3;

    /**
     * An action of 2 is a notice update that the user may decline. Action 1 leads to the forced
     * install path, and action 4 is broadcast as a label update instead of opening a dialog.
     */
    private final int ACTION_NOTICE = 2;


    private static Activity activity = null;

    /** 跳转当前是不是显示dialog */
    private boolean dialogShowing = false;


    private Context context;
    private NotificationCenter notificationCenter;
    private Observer installObserver;

    public void checkUpdate(boolean requestByUser,Context context) {
        // Replaces the application context kept by the constructor with the caller's context for
        // all later calls.
        this.context = context;
        boolean isOpenGp = (boolean) SPUtils.get(context,"is_open",false);
        // "is_open" is set just before the forced-install dialog exits the process, so the first
        // check after the restart reports that event once and then clears the flag.
        if(isOpenGp){
            AnalyticsReporter.logEvent(context, "forceupdate_install");
            SPUtils.put(context,"is_open",false);
            log.e("begain--youmeng");
        }
        String s = (String) SPUtils.get(context,"version_data","");
        log.i(s);
        VersionData updateVersionData = null;
        int previousVersionCode = -1;
        // The cached version is used only on automatic checks. On a user request
        // previousVersionCode stays -1, so the comparison in handleVersionData always treats that
        // version as new.
        if(!TextUtils.isEmpty(s) && !requestByUser) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                updateVersionData = AccountDao.parseVersion(jsonObject);
            } catch (JSONException e) {
                log.i("JSONException e: " + e.toString());
            }

            if(updateVersionData != null){
                SPUtils.remove(context,UPDATE_URL);
                int appVersion = AppUtils.getAppVersinNumber(context);
                previousVersionCode = updateVersionData.versionCode;
                if(updateVersionData.versionCode > appVersion) {
                    if(updateVersionData.action == 1) {
                    }else if(updateVersionData.action == ACTION_NOTICE) {
                    }

                }else if(updateVersionData.versionCode == appVersion) {
                    SPUtils.remove(context,INSTALL_TIMES + updateVersionData.versionCode);
                    SPUtils.remove(context,TODAY_IF_CANCEL_UPDATE_MESSAGE + updateVersionData.versionCode);
                    ApkInstaller.deleteApk(context,updateVersionData.url);
                    ApkInstaller.clearUpdateMessage(context);
                }
            }
        }

        // UPDATE_URL is removed above whenever the cached version parsed, so this check for a
        // download in progress only finds a URL when that block did not run or parsing failed.
        String urlSaved = (String) SPUtils.get(context,UPDATE_URL,"");
        if(!TextUtils.isEmpty(urlSaved) && DownloadManager.getDownloadManager(context).hasHandler(urlSaved)) {
            log.i("The Apk file is loading !!!");
            if(requestByUser) {
                ToastUtils.show(context,context.getText(R.string.version_newest_download),TOAST_DURATION);
            }
            return;
        }
        // Automatic checks end here and never reach the network. Only a user request goes on to
        // fetch version data from the server.
        if(!requestByUser){
            log.i("Get ForYou data before , return !!!");
            return;
        }

        requestVersionData(requestByUser,previousVersionCode);
    }

    private final int TOAST_DURATION = 2000;

    private void requestVersionData(final boolean requestByUser,
                                    final int previousVersionCode) {
        // The callback may run after release, so both outcomes check context (onVersionData checks
        // it inside handleVersionData) before using it.
        PiflowInfoManager.getInstance(context,"UpdateControl").checkNewVersionData(new DownloadCallback() {

            @Override
            public void onSuccess(Object t) {
                onVersionData((VersionData) t);
            }
            public void onVersionData(VersionData t) {
                log.e("t.toString(): " + t.toString());
                handleVersionData(requestByUser, previousVersionCode, t);

            }
            @Override
            public void onFailure(String msg) {
                if(context == null){
                    return;
                }
                if(requestByUser){
                    ToastUtils.show(context,context.getText(R.string.version_fail),TOAST_DURATION);
                }else{
                    log.i(context.getText(R.string.version_fail));
                }
            }
        });


    }

    public void handleVersionData(boolean requestByUser,
                                  int previousVersionCode, VersionData t){
        if(context == null){
            return;
        }

        if(t ==null || TextUtils.isEmpty(t.url) || TextUtils.isEmpty(t.md5) || t.action == 0) {
            if(requestByUser) {
                ToastUtils.show(context, context.getText(R.string.version_newest),TOAST_DURATION);
            }else {
                log.i(context.getText(R.string.version_newest));
                log.i("t ,t.url or t.md5 is null ");
            }
            ApkInstaller.clearUpdateMessage(context);
            saveUpdateVersion(requestByUser,0);
            return;
        }

        int appVersion = AppUtils.getAppVersinNumber(context);
        log.i("appVersion: " + appVersion + ", t.versionCode: " + t.versionCode);
        // Only a strictly higher versionCode is treated as an update; an equal or lower one falls
        // through to the "newest" branch.
        if(t.versionCode > appVersion) {
            if(!requestByUser){
                ApkInstaller.markUpdateMessage(context);
            }
            saveUpdateVersion(requestByUser,t.versionCode);
            if(t.versionCode != previousVersionCode || requestByUser){

            }
            // Automatic notice prompts are suppressed after max_cancel_times cancels, or after any
            // cancel earlier the same day. With a stored count of 2 and a last cancel yesterday,
            // the dialog still shows; with a count of 3 it is skipped whatever the date. Other
            // actions reset this tracking.
            if(!requestByUser){
                if(t.action == ACTION_NOTICE){
                    int updateCancelTimes = (int)SPUtils.get(context,CANCEL_UPDATE_TIME,0);
                    if(updateCancelTimes >= max_cancel_times){
                        log.i("The user cancel the choose dialog " + updateCancelTimes + " times");
                        return;
                    }
                    long cancelCurrenttime = (long)SPUtils.get(context,TODAY_IF_CANCEL_UPDATE_NOTICE,0L);
                    if(DateUtils.isSameDay(cancelCurrenttime,System.currentTimeMillis())){
                        log.i("The user cancel the update early this day");
                        return ;
                    }
                }else{
                    SPUtils.remove(context,LAST_CHECK_VERSION);
                    SPUtils.remove(context,CANCEL_UPDATE_TIME);
                    SPUtils.remove(context,TODAY_IF_CANCEL_UPDATE_NOTICE);
                }
            }
            // The dialog work is posted to messageHandler rather than run here, so it happens on
            // the looper of the thread that created this instance. arg1 carries who asked: 1 for
            // the user, 0 for an automatic check.
            Message message = Message.obtain();
            message.what = UPDATE_MESSAGE;
            message.obj = t;
            if(requestByUser){
                message.arg1 = 1;
            }else{
                message.arg1 = 0;
            }
            messageHandler.sendMessage(message);
        }else {
            if(requestByUser){
                ToastUtils.show(context,context.getText(R.string.version_newest),TOAST_DURATION);
            }else{
                log.i(context.getText(R.string.version_newest));
            }
            ApkInstaller.clearUpdateMessage(context);
            saveUpdateVersion(requestByUser,0);
        }
    }

    /**
     * Reads the cached "version_data" and returns its versionCode, or -1 when the cache is empty,
     * is not valid JSON, or does not parse.
     */
    public int getSavedVersionCode(){
        String s = (String) SPUtils.get(context,"version_data","");
        int versionCode = -1;
        if(!TextUtils.isEmpty(s)) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                VersionData updateVersionData = AccountDao.parseVersion(jsonObject);
                if(updateVersionData != null){
                    versionCode = updateVersionData.versionCode;
                }
            } catch (JSONException e) {
                log.i("JSONException e: " + e.toString());
            }
        }
        return versionCode;
    }

    /**
     * 下载提示用户选择 dialog
     */
    public void showUpdateChoiceDialog(final VersionData versionData,final boolean isAutoUpdate) {
        if(context == null){
            return;
        }
        if(dialogShowing){
            log.i("The dialog is open !!!");
        }else{
            dialogShowing = true;
            log.i("The net is not wifi, open a dialog for user choose !!!");

            String title = context.getResources().getString(R.string.version_update);
            String message = versionData.desc;
            String otherBtnName = context.getResources().getString(R.string.version_update_no);
            String confirmBtnName = context.getResources().getString(R.string.version_update_yes);

            Dialog dialog = DialogHelper.showTwoButtonDialog(activity,title,
                    message, otherBtnName, confirmBtnName, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogShowing = false;
                            AnalyticsReporter.logEvent(context, "update_cancel");
                            // Only automatic notice updates record cancels. LAST_CHECK_VERSION is
                            // written only on the first cancel, so it keeps the version that
                            // started the count, and the timestamp drives the same-day check in
                            // handleVersionData.
                            if (isAutoUpdate && versionData.action == ACTION_NOTICE) {
                                int cancelUpdate = (int) SPUtils.get(context, CANCEL_UPDATE_TIME, 0);
                                cancelUpdate = cancelUpdate + 1;
                                if (1 == cancelUpdate) {
                                    SPUtils.put(context, LAST_CHECK_VERSION, versionData.versionCode);
                                }
                                SPUtils.put(context, CANCEL_UPDATE_TIME, cancelUpdate);

                                long currentTime = System.currentTimeMillis();
                                SPUtils.put(context, TODAY_IF_CANCEL_UPDATE_NOTICE, currentTime);
                                log.i("put current time " + currentTime);
                            }

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AnalyticsReporter.logEvent(context, "update_done");
                            dialogShowing = false;
                            dispatchUpdate(versionData, isAutoUpdate);

                        }
                    });
            if (dialog == null) {
                log.i("dialog is null !!!");
                return;
            }
            AnalyticsReporter.logEvent(context, "update_dialog");
            // The dialog cannot be dismissed without a button, so one of the two listeners always
            // runs and resets dialogShowing.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Stores the pending version code (0 when there is nothing to offer) and broadcasts
     * "UPDATE_MESSAGE" so that listeners can refresh their state.
     */
    private void saveUpdateVersion(boolean requestByUser,int versionCode){
        SPUtils.put(context,"update_version_code",versionCode);
        sendUpdateMessage(requestByUser);
    }

    private void sendUpdateMessage(boolean requestByUser){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isUserRequest", requestByUser);
        NContext.getInstance().getNotificationCenter().postNotification("UPDATE_MESSAGE", bundle);
    }

    private void dispatchUpdate(VersionData versionData, boolean isAutoUpdate) {
        if(context == null){
            return;
        }
        // A store value of 1 sends the user to the app store; a forced update (action 1) instead
        // shows the dialog that exits the app. Any other store value downloads in-app through
        // UpdateService.
        if(versionData.store == 1) {
            log.i("跳google升级 !!!");
            if(versionData.action == 1){
                showForceInstallDialog(versionData);
            }else if(versionData.action == ACTION_NOTICE || versionData.action == 3 || versionData.action == 4){
                AppHelper.openStoreFromVersionUrl(context,versionData);
            }
        }else {
            // User-driven downloads and notice or label updates show a toast and are refused if
            // the same URL is already downloading. An automatic forced update skips both and goes
            // straight to the service.
            if((!isAutoUpdate || versionData.action == ACTION_NOTICE || versionData.action == 4)){
                if(!TextUtils.isEmpty(versionData.url)
                        && DownloadManager.getDownloadManager(context).hasHandler(versionData.url)) {
                    log.i("The Apk file is loading !!!");
                    ToastUtils.show(context,context.getText(R.string.version_newest_download),TOAST_DURATION);
                    return;
                }
                ToastUtils.showLong(context,context.getText(R.string.version_start_download));
            }
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra("download_version_data", versionData);
            intent.putExtra("is_auto_update",isAutoUpdate);
            context.startService(intent);
        }
    }

    private final int UPDATE_MESSAGE_ARG_AUTO = 0;
    private final int UPDATE_MESSAGE_ARG_USER = 1;

    /**
     * The no-argument Handler is bound to the looper of the thread that creates this instance, so
     * the dialogs below open on that thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_MESSAGE:
                    final VersionData versionData = (VersionData) msg.obj;
                    final int messageArg = msg.arg1;
                    if (UPDATE_MESSAGE_ARG_AUTO == messageArg) {
                        // Saving the URL lets checkUpdate detect later that this APK is still
                        // downloading.
                        SPUtils.put(context, UPDATE_URL, versionData.url);
                        if (versionData.action == ACTION_NOTICE) {
                            log.i("It is notice update !!!");
                            // If a valid APK for this version is already on disk and the update is
                            // in-app, the user is asked to install it; otherwise the user is asked
                            // to download.
                            if (ApkInstaller.isApkValid(context, versionData) && versionData.store == VersionData.UPDATE_IN_APP) {
                                showInstallDialog(versionData);
                            } else {
                                showUpdateChoiceDialog(versionData, true);
                            }
                        } else if (versionData.action == 1) {
                            // A forced update installs a valid APK at once without asking;
                            // otherwise it goes through dispatchUpdate as an automatic update.
                            if (ApkInstaller.isApkValid(context, versionData) && versionData.store == VersionData.UPDATE_IN_APP) {
                                ApkInstaller.installUpdate(activity, versionData);
                            } else {
                                dispatchUpdate(versionData, true);
                            }
                        } else if (versionData.action == 4) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("UPDATE_MESSAGE", versionData);

                            // Label updates (action 4) do not open a dialog here; the version data
                            // is broadcast for other screens to show.
                            NContext.getInstance().getNotificationCenter().postNotification("LABEL_UPDATE_MESSAGE", bundle);
                        } else {
                            log.i("弱提示升级不下载 !!!");
                        }
                    }else if(UPDATE_MESSAGE_ARG_USER == messageArg){
                        SPUtils.put(context, UPDATE_URL, versionData.url);
                        // User requests do not check the action: a store update opens the store,
                        // and an in-app one offers install or download. Passing isAutoUpdate false
                        // means a cancel is not counted.
                        if(versionData.store == VersionData.UPDATE_FROM_GP){
                            AppHelper.openStoreFromVersionUrl(context,versionData);
                        }else {
                            if (ApkInstaller.isApkValid(context, versionData)) {
                                showInstallDialog(versionData);
                            } else {
                                showUpdateChoiceDialog(versionData, false);
                            }
                        }
                    }
                    break;
            }
        }
    };

    private void showForceInstallDialog(final VersionData versionData) {
        if(context == null){
            return;
        }

        AnalyticsReporter.logEvent(context, "install_dialog");

        String title = context.getResources().getString(R.string.version_update);
        String content = versionData.desc;
        // A null second button leaves only the confirm action, so the update cannot be declined.
        String otherBtn = null;
        String confirmBtn = context.getResources().getString(R.string.version_update_yes);

        Dialog installDialog = DialogHelper.showConfirmDialog(activity,title,content,otherBtn,confirmBtn,
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The flag is written before the process exits so that the next
                            // checkUpdate can log the forced install.
                            SPUtils.put(context,"is_open",true);
                            AppHelper.openStoreFromVersionUrl(context, versionData);
                            System.exit(0);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        if(installDialog != null){
            // The dialog is not marked non-cancelable, so the back key cancels it, and that also
            // exits the process.
            installDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    System.exit(0);
                }
            });
            installDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void showInstallDialog(final VersionData versionData) {
        if(context == null){
            return;
        }

        AnalyticsReporter.logEvent(context, "install_dialog");

        String title = context.getResources().getString(R.string.version_update);
        String content = versionData.desc;
        String otherBtn = context.getResources().getString(R.string.version_update_no);
        String confirmBtn = context.getResources().getString(R.string.version_update_install);

        Dialog installDialog = DialogHelper.showTwoButtonDialog(activity,title,content,otherBtn,confirmBtn,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike the choice dialog, every cancel here counts toward the limit and sets the
                // same-day timestamp, whether the dialog came from an automatic check or from the
                // user.
                int cancelUpdate = (int) SPUtils.get(context, CANCEL_UPDATE_TIME, 0);
                cancelUpdate = cancelUpdate + 1;
                if (1 == cancelUpdate) {
                    SPUtils.put(context, LAST_CHECK_VERSION, versionData.versionCode);
                }
                SPUtils.put(context, CANCEL_UPDATE_TIME, cancelUpdate);

                long currentTime = System.currentTimeMillis();
                SPUtils.put(context, TODAY_IF_CANCEL_UPDATE_NOTICE, currentTime);
                log.i("put current time " + currentTime);
            }
        },new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Exceptions from installing are caught and printed, so a failed install leaves
                // the app running with the dialog closed.
                try {
                    AnalyticsReporter.logEvent(context, "update_install");
                    ApkInstaller.installUpdate(activity, versionData);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        if(installDialog != null){
            installDialog.setCancelable(false);
            installDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void registerInstallObserver() {
        notificationCenter = NContext.getInstance().getNotificationCenter();
        // Other components ask for an install by posting "INSTALL_MESSAGE" with a Bundle that
        // holds a "version_data" parcelable. Anything else throws inside the try block and is only
        // logged.
        installObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                try{
                    VersionData versionData = ((Bundle) data).getParcelable("version_data");
                    ApkInstaller.installUpdate(activity,versionData);
                }catch (Exception e){
                    log.i("Exception e: " + e.toString());
                }

            }
        };
        notificationCenter.addObserver("INSTALL_MESSAGE",
                installObserver);
    }

    private void unregisterInstallObserver() {
        // The null checks make this safe to call even if registration never finished.
        if (notificationCenter != null && installObserver != null) {
            notificationCenter.removeObserver("INSTALL_MESSAGE",
                    installObserver);
        }
    }
}
