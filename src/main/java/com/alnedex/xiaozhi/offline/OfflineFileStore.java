/*
 * Keeps serializable objects as files under an "offline" folder in the app's files directory, with
 * one subfolder per language. Reads and writes resolve a name through getFilePath against the
 * current language's folder, while deleteAll and getFolderSize act on the whole offline root
 * across all languages. Each operation logs its result and passes the FileUtil result back to the
 * caller.
 */
package com.alnedex.xiaozhi.offline;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.FileUtil;
import com.alnedex.language.LanguageHelper;
import com.alnedex.xiaozhi.application.XZAplication;

import java.io.Serializable;

// Operate offline data store
public class OfflineFileStore {

	/**
	 * Built once when the class is first used, so XZAplication.getInstance() must already return
	 * the application by then; the trailing slash lets folder names be appended directly.
	 */
	private final static String OFFLINE_DIR = XZAplication.getInstance().getFilesDir() + "/" + "offline/";
	private static CommonLog log = LogFactory.createLog();

	public static boolean writeFile(String name, Serializable data) {
		final String path = getFilePath(name);
		boolean success = FileUtil.writeToPath(path, data);
		log.d("Write file \"" + name + "\" " + (success ? "success" : "fail"));
		return success;
	}


	/**
	 * Returns whatever FileUtil.readFromPath gives back; callers such as loadChannelFromDisk check
	 * the type with instanceof before casting.
	 */
	public static Object readFile(String name) {
		final String path = getFilePath(name);
		Object data = FileUtil.readFromPath(path);
		log.d("Read file: " + data);
		return data;
	}


	public static boolean deleteAll() {
		boolean success = FileUtil.deleteWithPath(OFFLINE_DIR);
		log.d("Delete all files " + (success ? "success" : "fail"));

		return success;
	}


	public static long getFolderSize() {
		long size = FileUtil.getFileSizeWithPath(OFFLINE_DIR);
		log.d("Offline folder size = " + String.valueOf(size));

		return size;
	}


	/**
	 * Takes a folder name directly under the offline root; loadOfflineSize passes the current
	 * language, which is the same folder that getUserDir builds.
	 */
	public static long getScenarioFolderSize(String languageName) {
		long size = FileUtil.getFileSizeWithPath(OFFLINE_DIR + languageName);
		log.d(languageName + " folder size = " + String.valueOf(size));
		return size;
	}

	/**
	 * The language is looked up on every call, so a language change takes effect on the next read
	 * or write; a language of "en" gives OFFLINE_DIR + "en/".
	 */
	public static String getUserDir() {
		String language = LanguageHelper.getLanguageOrDefault(XZAplication.getInstance());
		return OFFLINE_DIR + language + "/";
	}


	public static String getFilePath(String name) {
		return getUserDir() + name;
	}
}
