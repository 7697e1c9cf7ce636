/*
 * Converts server JSON into VersionData, FlashAd, ConfigPiflow, Comment and ActivityInfo objects,
 * builds JSON back for VersionData and CollectionsInfo, and keeps a small key-value store in a
 * file. The store holds one JSONObject written as a single line. getJsonDecryptString reads that
 * first line, and getDecryptValue looks up one key in it. The putValueAndEncrypt overloads read
 * the current object, merge in new pairs and rewrite the whole file. Both writers are static
 * synchronized, so they lock on the class and their read-merge-write steps don't interleave with
 * each other.
 */
package com.alnedex.se.model.setting;

import android.os.Environment;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.BitmapUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.se.config.Result;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDao {
	
	public static VersionData parseVersion(JSONObject jsonObject) throws JSONException {
		
		if (jsonObject == null) {
			throw new RuntimeException(" version jsonObject don't be null");
		}
		
		// A null object throws above; every other key is copied only when present, so absent
		// fields keep the defaults of VersionData.
		VersionData versionData = new VersionData();
		if(jsonObject.has("target_version"))	versionData.upVersion = jsonObject.getString("target_version");
		if(jsonObject.has("desc"))	versionData.desc = jsonObject.getString("desc");
		if(jsonObject.has("action"))	versionData.action = jsonObject.getInt("action");
		if(jsonObject.has("md5"))	versionData.md5 = jsonObject.getString("md5");
		if(jsonObject.has("size"))	versionData.size = jsonObject.getString("size");
		if(jsonObject.has("url"))	versionData.url = jsonObject.getString("url");
		if(jsonObject.has("target_vercode"))	versionData.versionCode = jsonObject.getInt("target_vercode");
		if(jsonObject.has("thru_store"))versionData.store = jsonObject.getInt("thru_store");

		// optString turns an absent title into an empty string instead of leaving the field's
		// default.
		versionData.title = jsonObject.optString("title");

		return versionData;
	}
	
	/**
	 * Writes VersionData back under the same keys parseVersion reads, so the output parses again
	 * with it; a JSONException from put is swallowed and whatever was added so far is still
	 * returned.
	 */
	public static String getVersionDataJson(VersionData versiondata){
		String jsonString;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("target_version", versiondata.upVersion);
			jsonObject.put("desc", versiondata.desc);
			jsonObject.put("action", versiondata.action);
			jsonObject.put("md5", versiondata.md5);
			jsonObject.put("size", versiondata.size);
			jsonObject.put("url", versiondata.url);
			jsonObject.put("target_vercode", versiondata.versionCode);
			jsonObject.put("thru_store", versiondata.store);
			jsonObject.put("title", versiondata.title);
		} catch (JSONException e) {
		}
        jsonString = jsonObject.toString();
        return jsonString;
	}
	
	/**
	 * Returns null for null input; otherwise copies each present key, and from imgs uses only the
	 * first entry for format, hg, wd and url.
	 */
	public static FlashAd parsead(JSONObject jsonObject) throws JSONException{
		
		FlashAd flashAd = null;
		
		if (jsonObject != null) {
			flashAd = new FlashAd();
			if(jsonObject.has("id")) flashAd.id =jsonObject.getString("id");
			if(jsonObject.has("count")) flashAd.count =jsonObject.getInt("count");
			if(jsonObject.has("action")) flashAd.action =jsonObject.getInt("action");
			if(jsonObject.has("img")) flashAd.img =jsonObject.getString("img");
			if(jsonObject.has("click")) flashAd.click =jsonObject.getInt("click");
			if(jsonObject.has("desc")) flashAd.desc =jsonObject.getString("desc");
			if(jsonObject.has("link")) flashAd.link =jsonObject.getString("link");
			if(jsonObject.has("tm"))	flashAd.tm = jsonObject.getLong("tm");
			if(jsonObject.has("imgs")) {
				
				JSONArray array = jsonObject.getJSONArray("imgs");
				
				// An empty imgs array makes get(0) throw JSONException, which leaves this method.
				JSONObject object = (JSONObject) array.get(0);
				
				if(object.has("format")) flashAd.format =object.getString("format");
				if(object.has("hg")) flashAd.hg =object.getInt("hg");
				if(object.has("wd")) flashAd.wd =object.getInt("wd");
				if(object.has("url")) flashAd.url =object.getString("url");
			}
		}
		
		return flashAd;
	}

	/**
	 * Only id and type are put; no other CollectionsInfo field reaches the object.
	 */
	public static JSONObject commposecollect(CollectionsInfo collectInfo)
			throws JSONException {
		JSONObject object = new JSONObject();
		object.put("id", collectInfo.id);
		object.put("type", collectInfo.type);
		return object;
		
	}

	/**
	 * Returns a ConfigPiflow only when the Result code is 200, server is non-empty, tm is at least
	 * 1 and an ip array is present; otherwise null. A missing server or tm key makes getString or
	 * getInt throw out of the method.
	 */
	public static ConfigPiflow parseHost(JSONObject jsonObject) throws JSONException {
		
		ConfigPiflow configPiflow = null;
		Result result = Result.parse(jsonObject);
		if (result != null) {
			if (200  == result.code) {
				ConfigPiflow item = new ConfigPiflow();
				String host = jsonObject.getString("server");
				long expires = jsonObject.getInt("tm");
				if (host != null && host.length() != 0 && expires >= 1) {
					item.host = "http://" + host + "/";
					// tm is in seconds; for example tm 600 gives an expiry 600,000 ms after now,
					// and because expires is a long the multiply can't overflow an int.
					item.hostExpires = System.currentTimeMillis() + expires * 1000;
					if (jsonObject.has("ip")) {
						List<ConfigPiflow.Ip> ips = new ArrayList<ConfigPiflow.Ip>(3);
						JSONArray ipArray = jsonObject.getJSONArray("ip");
						for (int i = 0; i < ipArray.length(); i++) {
							// Ip is a non-static inner class, so each one needs an enclosing
							// ConfigPiflow instance.
							ConfigPiflow.Ip ip = new ConfigPiflow().new Ip();
							JSONObject ipObject = ipArray.getJSONObject(i);
							ip.op = ipObject.getString("op");
							ip.host = "http://" + ipObject.getString("host") + "/";
							ips.add(ip);
						}
						item.ips = ips;
						configPiflow = item;
					}
				} 
			} 
		}
		return configPiflow;
	}
	
	/**
	 * 解析评论数据
	 */
	public static Comment parsecomment(JSONObject jsonObject)
			throws JSONException {
		
		if (jsonObject == null) {
			throw new RuntimeException("jsonObject don't be null");
		}
		
		CommonLog log = LogFactory.createLog();
		log.i("comment json:" + jsonObject);
		
		// Missing numeric keys default to 0 and missing strings to the empty string, so only a
		// value of the wrong type throws JSONException.
		long id = jsonObject.has("id") ? jsonObject.getLong("id") : 0;
		int like = jsonObject.has("like") ? jsonObject.getInt("like") : 0;
		long tm = jsonObject.has("tm") ? jsonObject.getLong("tm") : 0;
		int iup = jsonObject.has("iup") ? jsonObject.getInt("iup") : 0;
		String uName  = jsonObject.has("username") ? jsonObject.getString("username") : "";
		String uHurl  = jsonObject.has("uhurl") ? jsonObject.getString("uhurl") : "";
		String content  = jsonObject.has("content") ? jsonObject.getString("content") : "";
		String userId = jsonObject.has("user_id") ? jsonObject.getString("user_id") : "";
		Comment comment = new Comment();

		comment.id = id;
		comment.like = like;
		comment.iup = iup;
		comment.content = content;
		comment.tm = tm;
		comment.userId = userId;

		
		// uName stays null when username is absent or empty; otherwise it is URL-decoded as UTF-8
		// (a%20b or a+b becomes a b), and any decoding failure, such as a bad escape like %zz,
		// keeps the raw text.
		if (StringUtils.isNotEmpty(uName)) {
			try {
				comment.uName = URLDecoder.decode(uName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				log.i("uname decode fail");
				comment.uName = uName;
			} catch (IllegalArgumentException e) {
				log.i("uname decode fail");
				comment.uName = uName;
			} catch (Exception e) {
				
				log.i("uname decode fail");
				comment.uName = uName;
			}
		}
		
		// uHurl follows the same rule, but only UnsupportedEncodingException and
		// IllegalArgumentException fall back to the raw text.
		if (StringUtils.isNotEmpty(uHurl)) {
			try {
				comment.uHurl = URLDecoder.decode(uHurl, "utf-8");
			} catch (UnsupportedEncodingException e) {
				log.i("uname decode fail");
				comment.uHurl = uHurl;
			} catch (IllegalArgumentException e) {
				log.i("uHurl decode fail, IllegalArgumentException");
				comment.uHurl = uHurl;
			}
		}
		
		return comment;
	}

	public static ActivityInfo parseactivity(JSONObject jsonObject){
		
		if (jsonObject == null) {
			throw new RuntimeException("jsonObject don't be null");
		}
		
		int code = 0;
		int hnum = 0;
		String url = "";
		
		ActivityInfo activityInfo = new ActivityInfo();
		
		// code and hnum are both read before either is stored, so if either key is missing the
		// JSONException is caught and both stay 0; url stays null unless present, and the object
		// is returned either way.
		try {
			code = jsonObject.getInt("code");
			hnum = jsonObject.getInt("hnum");
			
			activityInfo.code = code;
			activityInfo.hnum = hnum;
			
			if(jsonObject.has("url")) {
				url = jsonObject.getString("url");
				activityInfo.url =url;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return activityInfo;
	}

	/**
	 * Merges every map entry into the stored object, overwriting keys already there, then rewrites
	 * the file.
	 */
	public static synchronized void putValueAndEncrypt(HashMap<String,String> map, String filePath) throws IOException{
		// Returns silently when storage is missing, the path is empty, or external storage reports
		// zero usable space.
		if(!StringUtils.sdCardExist() || !StringUtils.isNotEmpty(filePath) || BitmapUtils.getUsableSpace(Environment.getExternalStorageDirectory()) == 0) return;

		File file = new File(filePath);
		File dir = new File(file.getParent());
		if(!dir.exists()){
			dir.mkdirs();
		}

		// createNewFile leaves an existing file untouched, so its content is still there for the
		// read below.
		file.createNewFile();
		if(file.exists()){
			BufferedWriter writer = null;
			JSONObject jsonObject = new JSONObject();
			try {
				String encry = AccountDao.getJsonDecryptString(filePath);
				if(StringUtils.isNotEmpty(encry)){
					// Stored text that isn't valid JSON throws here, before the writer opens, so
					// the file keeps its old content.
					jsonObject = new JSONObject(encry);
				}

				for(Map.Entry<String, String> entry: map.entrySet()){
					jsonObject.put(entry.getKey(),entry.getValue());
				}
				// FileWriter truncates the file, so the read above must come first or the stored
				// pairs would be lost.
				writer = new BufferedWriter(new FileWriter(filePath));
				// JSONObject.toString produces a single line, which is what getJsonDecryptString
				// relies on when it reads only the first line.
				writer.write(jsonObject.toString());

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				// flush and close run even after a caught write error; an IOException from them
				// propagates to the caller.
				if(writer !=null){
					writer.flush();
					writer.close();
				}
			}

		}
	}


	/**
	 * Single-pair form of the map overload, with the same checks, read-merge-write order and error
	 * handling.
	 */
	public static synchronized void putValueAndEncrypt(String key,String value,String filePath) throws IOException{
		if(!StringUtils.sdCardExist() || !StringUtils.isNotEmpty(filePath) || BitmapUtils.getUsableSpace(Environment.getExternalStorageDirectory()) == 0) return;
		
		File file = new File(filePath);
		File dir = new File(file.getParent());
		if(!dir.exists()){
			dir.mkdirs();
		}
		
		file.createNewFile();
		if(file.exists()){
			BufferedWriter writer = null;
			JSONObject jsonObject = new JSONObject();
			try {
				String encry = AccountDao.getJsonDecryptString(filePath);
				if(StringUtils.isNotEmpty(encry)){
					jsonObject = new JSONObject(encry);
				}
				jsonObject.put(key, value);
				writer = new BufferedWriter(new FileWriter(filePath));
				writer.write(jsonObject.toString());
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(writer !=null){
					writer.flush();
					writer.close();
				}
			}
			
		}
	}

	/**
	 * Returns the file's first line as stored: an empty string if the file can't be opened, null
	 * if the file is empty (readLine at end of stream) or if closing the reader fails.
	 */
	public static String getJsonDecryptString(String filePath){
		BufferedReader reader = null;
		String jsonDecryptString = "";
		try{
			reader = new BufferedReader(new FileReader(filePath));
			jsonDecryptString = reader.readLine();
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					return null;
				}
			}
		}
		return jsonDecryptString;
	}

	/**
	 * Returns the string for key, or an empty string when storage is missing, the path is empty,
	 * the stored text is empty or doesn't parse, or the key is absent.
	 */
	public static String getDecryptValue(String key,String filePath){
		if(!StringUtils.sdCardExist() || !StringUtils.isNotEmpty(filePath)){
			return "";
		}
		String value = "";
		try {
			JSONObject obj;
			String str = AccountDao.getJsonDecryptString(filePath);
			if(StringUtils.isNotEmpty(str)){
				obj = new JSONObject(str);
				if(obj.has(key))
					value =obj.getString(key);
			}
	
		} catch (JSONException e) {
			e.printStackTrace();
			value = "";
		}
		return value;
	}
}
