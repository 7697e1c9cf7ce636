/*
 * Keeps the language of a context's resources matched to either the app's saved language setting
 * or the device default. The resource configuration is rewritten only when the two language codes
 * differ.
 */
package com.alnedex.xiaozhi.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.alnedex.language.LanguageHelper;

import java.util.Locale;

public class LocaleUtils {

	public static void setLocale(Context context, String lang) {

		Configuration config;

		Resources res = context.getResources();

		config = res.getConfiguration();

		// Only a language code is set, so any region in the previous locale is dropped;
		// updateConfiguration then applies it to this context's Resources.
		config.locale = new Locale(lang);

		res.updateConfiguration(config, res.getDisplayMetrics());

	}
	
	/** 如果国家Setting中的语言和context中的语言不一致， 则将context中的语言更新成和Setting中一致 */
	public static void syncLocaleFromSettings(Context context){
		// The comparison ignores case, so "EN" against "en" counts as a match and triggers no
		// update.
		if(!LanguageHelper.getLanguageOrDefault(context).equalsIgnoreCase(context.getResources().getConfiguration().locale.getLanguage()))
			setLocale(context, LanguageHelper.getLanguageOrDefault(context));
	}
	
	/** 如果系统当前的语言和context中的语言不一致，则将context中的语言更新成和系统一致 */
	public static void syncLocaleWithSystem(Context context){
		if(!Locale.getDefault().getLanguage().equalsIgnoreCase(context.getResources().getConfiguration().locale.getLanguage()))
			setLocale(context, Locale.getDefault().getLanguage());
	}

}
