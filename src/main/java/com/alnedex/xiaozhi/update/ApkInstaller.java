/*
 * Finds a downloaded update APK under the download manager's root folder, with a file name taken
 * from its URL. It checks the file against the running app's package name and signing
 * certificates, then hands it to the system installer, either at once or after a confirm dialog.
 * installUpdate, deleteApk and isApkValid each rebuild the same path from the URL. An int
 * preference under "xz_update_message" records a pending update message.
 */
package com.alnedex.xiaozhi.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.download.down.DownloadManager;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.FileUtil;
import com.alnedex.core.utils.MD5Util;
import com.alnedex.core.utils.SPUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.setting.VersionData;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.setting.ui.DialogHelper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class ApkInstaller
{
	/**
	 * Acts only when getSdkReady returns true and the file already exists. A signature mismatch
	 * ends here with just an error log. An action of 1 shows the confirm dialog; any other action
	 * starts the installer directly.
	 */
	public static void installUpdate(Context context, VersionData data)
	{
		if(context != null && data != null)
		{
			String savePath = DownloadManager.getDownloadManager(context).getRootPath(context, DownloadManager.FILE_ROOT) + StringUtils.getApkNameFromUrl(data.url);
			final File file = new File(savePath);
			// The cast requires the application context to be an XZAplication; any other
			// Application type throws ClassCastException.
			if(((XZAplication)context.getApplicationContext()).getSdkReady() 	&& file.exists())
			{
				Log.i("tag ", "main is misss");
				if(!hasMatchingSignature(context, file))
				{
					LogFactory.createLog().e("apk signature does not match the installed package");
					return;
				}
				if(data.action == 1)
				{
					AnalyticsReporter.logEvent(context, "install_dialog");
					showInstallDialog(context, data, file);
				}
				else
				{
					AnalyticsReporter.logEvent(context, "update_install");
					ApkInstaller.installApk(context, file);					
				}
			}
			else
			{
				LogFactory.createLog().e("MainHomeActivity is not active, or apk is delete");
			}
		}
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because the caller may pass a non-activity context such as
	 * a service. A null or missing file does nothing.
	 */
	public static void installApk(Context context, File file)
	{
		if(context != null && file != null && file.exists())
		{
			Intent installIntent = new Intent();
		    installIntent.setAction(Intent.ACTION_VIEW);
		    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		    context.startActivity(installIntent);
		}
	}
	
	public static void deleteApk(Context context, String url)
	{
		if(context != null && !TextUtils.isEmpty(url))
		{
			String savePath = DownloadManager.getDownloadManager(context).getRootPath(context, DownloadManager.FILE_ROOT) + StringUtils.getApkNameFromUrl(url);
			FileUtil.deleteWithPath(savePath);
		}
	}
	
	/**
	 * True once markUpdateMessage has stored 1, since only values above zero count.
	 */
	public static boolean hasUpdateMessage(Context context)
	{
		boolean flag = false;
		if(context != null)
		{
			flag = SharedPreferenceStorage.getIntCommonPreference(context, "xz_update_message") > 0;
		}
		return flag;
	}
	
	public static void markUpdateMessage(Context context)
	{
		if(context != null)
		{
			SharedPreferenceStorage.saveIntCommonPreference(context, "xz_update_message", 1);
		}
	}
	
	public static void clearUpdateMessage(Context context)
	{
		if(context != null)
		{
			SharedPreferenceStorage.removeCommonPreferenceDate(context, "xz_update_message");
		}
	}
	
	/**
	 * The dialog gets no negative-button label. Confirming stores "is_open" as true, starts the
	 * installer and ends the process with System.exit(0). Cancelling also exits, so the app stops
	 * whichever way the dialog closes.
	 */
	private static void showInstallDialog(final Context context, VersionData data, final File file)
	{
		Dialog dialog = DialogHelper.showConfirmDialog(context, context.getResources().getString(R.string.version_update), data.desc, null, context.getResources().getString(R.string.version_update_install), new DialogInterface.OnClickListener() 
		{				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					SPUtils.put(context, "is_open", true);
					ApkInstaller.installApk(context, file);
					System.exit(0);
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});
		if(dialog != null)
		{
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					System.exit(0);
				}
			});
			// With outside touches disabled, the dialog closes only by confirming or by a
			// back-press cancel, and both exit.
			dialog.setCanceledOnTouchOutside(false);
		}
	}
	
	/**
	 * Requires a non-empty URL and md5, an existing file, an MD5 that matches ignoring case (so
	 * "AB12" equals "ab12") and a matching signature. The cheaper checks come first and
	 * short-circuit the signature lookup.
	 */
	public static boolean isApkValid(Context context, VersionData data)
	{
		boolean result = false;
		if(context == null || data == null || TextUtils.isEmpty(data.url) || TextUtils.isEmpty(data.md5))
		{
			return result;
		}
	    String savePath = DownloadManager.getDownloadManager(context).getRootPath(context, DownloadManager.FILE_ROOT) + StringUtils.getApkNameFromUrl(data.url);
	    File file = new File(savePath);
	    if(file.exists() && data.md5.equalsIgnoreCase(MD5Util.getMD5(file)) && hasMatchingSignature(context, file))
	    {
	    	result = true;
	    }
	    return result;
	}
	
	/**
	 * The signer lists are compared as sets, so the same certificates in another order still
	 * match. The archive must also declare the running app's own package name. Any exception
	 * counts as a mismatch.
	 */
	private static boolean hasMatchingSignature(Context context, File file)
	{
		try
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// A missing or empty signature array on either side fails, rather than letting two
			// empty sets compare equal.
			if(archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed == null || installed.signatures == null || installed.signatures.length == 0)
			{
				return false;
			}
			return context.getPackageName().equals(archive.packageName)
					&& new HashSet<Signature>(Arrays.asList(archive.signatures)).equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		}
		catch(Exception e)
		{
			return false;
		}
	}
}
