/*
 * Loads, parses and caches three channel lists (user, full and video), each stored per language in
 * shared preferences. Each list can come from the stored JSON array, from a bundled asset named
 * after the product language, or from a DataApi request; every source goes through the matching
 * parse method, which fills a caller-supplied list and can overwrite the stored array. The
 * JSONObject parse overloads accept only a response whose code is 200; they store its ch_ver value
 * under a version key and pass the data array on. The getCurrent*Name helpers build every
 * preference key, so each language keeps its own data, version, timestamp, first-load flag and
 * red-point count. Results reach callers through UserChannelCallBack: synchronously for stored and
 * asset data, and later for network data.
 */
package com.alnedex.se.interest;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.language.LanguageHelper;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.Base64Code;
import com.alnedex.core.utils.DatesUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.se.config.Const;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and the per-language state lives in shared preferences rather than in
 * instance fields.
 */
public class InterestTools {

	/**
	 * Asset file suffixes; the product language is prefixed to them, so language "fr" opens
	 * "fr_user_channel.json".
	 */
	private static final String VIDEO_CHANNEL_DEFAULT = "_video_channel.json";
	private static final String ALL_CHANNEL_DEFAULT = "_all_channel.json";
	private static final String USER_CHANNEL_DEFAULT = "_user_channel.json";
	private static final String SCENARIO = "scenario";
	private static final String NAME = "name";
	/**
	 * Key prefixes that the getCurrent*Name helpers combine with an infix and the language.
	 */
	private static final String KEY_USER_INTERESTS = "user_channel";
	private static final String KEY_VIDEO_INTERESTS = "video_channel";
	private static final String KEY_ALL_INTERESTS = "all_channel";
	private static final String ID = "id";
	private static final String SEQ = "seq";
	private static final String FLAG = "flag";
	public static final String KEY_REDPOINTCOUNT = "redPointCount";
	public static final String TIME = "time";
	/**
	 * Response field carrying the channel version; the parsers store it, and the network methods
	 * send it back on the next request.
	 */
	public static final String VERSION = "ch_ver";
	public static final String NEW_VERSION = "ch_ver_1";
	public static final String ISFIRST = "isfirst";
	/**
	 * Items with this scenario, or with id 1, are dropped by all three array parsers, but only
	 * when the item has both a scenario key and an id key.
	 */
	public static final String FORYOU_SCENARIOID = "0x010100";
	private static final String SICON = "sicon";
	private static final String UNSICON = "unsicon";
	private static final String AD_UNIT_ID = "adUnitId";
	public static boolean isFirstLoadUserChannel = true;
	public static boolean isFirstLoadAllChannel = true;
	public static boolean isFirstLoadVideoChannel = true;
	private static final String CODE = "code";
	/**
	 * Also used as the infix of the data keys, e.g. "user_channel" + "data" + language.
	 */
	private static final String DATA = "data";

	/**
	 * JSONObject to List<UserInterest>
	 */
	public static void parseUserInterests(Context context, JSONObject jsonObject, List<UserInterest> interestList, boolean isOverwrite) {
		try {
			// A missing code or any value other than 200 only logs; the list and the preferences
			// stay untouched.
			if (jsonObject != null && jsonObject.has(CODE) && jsonObject.getInt(CODE) == 200) {
				LogFactory.createLog().i("Json user channel : " + jsonObject.toString());
				if (jsonObject.has(InterestTools.VERSION)) {
					LogFactory.createLog().i("getCurrentUserVersionName : " + jsonObject.optInt(InterestTools.VERSION));
					// Stored as a string via optString, while the line above logs it as an int.
					SharedPreferenceStorage.saveStringCommonPreference(context, getCurrentUserVersionName(context), jsonObject.optString(InterestTools.VERSION));
				}
				if (jsonObject.has(DATA)) {
					// isOverwrite is passed through, so the caller decides whether the raw array
					// replaces the stored user data.
					parseUserInterests(context, jsonObject.getJSONArray(DATA), interestList, isOverwrite);
				}
			} else {
				LogFactory.createLog().e("parseUserInterests : jsonObject error");
			}
		} catch (JSONException e) {
			LogFactory.createLog().e("parseUserInterests : " + e.toString());
		}
	}


	/**
	 * Defaults isOverwrite to true, so the stored user array is replaced by this one.
	 */
	public static void parseUserInterests(Context context, JSONArray jsonArray, List<UserInterest> interestList) {
		parseUserInterests(context, jsonArray, interestList, true);
	}

	/**
	 * JSON Array to List<UserInterest>
	 */
	public static void parseUserInterests(Context context, JSONArray jsonArray, List<UserInterest> interestList, boolean isOverwrite) {
		// A null or empty array does nothing, so an empty server list leaves the previously stored
		// user data in place.
		if (jsonArray != null && jsonArray.length() > 0) {
		    if (isOverwrite) {
				// The raw array is stored before filtering, so the ForYou entry stays in the
				// stored copy and is skipped again on every later parse.
				SharedPreferenceStorage.saveStringCommonPreference(context, getCurrentUserDataName(context), jsonArray.toString());
			}
			final int count = jsonArray.length();
			try {
				// A JSONException on any item stops the loop; the items added before it stay in
				// interestList.
				for (int k = 0; k < count; k++) {
					JSONObject item = jsonArray.getJSONObject(k);
					if (item != null) {
						// Remove ForYou channel
						if (item.has(SCENARIO) && item.has(ID)
								&& (FORYOU_SCENARIOID.equals(item.getString(SCENARIO)) || item.getInt(ID) == 1)) {
							continue;
						}
						UserInterest newsInterest = new UserInterest();
						if (item.has(NAME)) {
							newsInterest.name = item.getString(NAME);
						}
						if (item.has(ID)) {
							newsInterest.id = item.getInt(ID);
						}
						if (item.has(SCENARIO)) {
							newsInterest.scenarioId = item.getString(SCENARIO);
						}
						if (item.has(SEQ)) {
							newsInterest.seq = item.getInt(SEQ);
						}
						// Flag 1 and a missing flag both become 0, while other values such as 2
						// are kept; parseAllInterests relies on 2 surviving.
						if (item.has(FLAG)) {
							newsInterest.flag = item.getInt(FLAG);
						    if (newsInterest.flag == 1) {
								newsInterest.flag = 0;
							}
						} else {
							newsInterest.flag = 0;
						}
						// Unnamed items are dropped; the icons are set after the add, but on the
						// same object, so the list entry still receives them.
						if(!StringUtils.isEmpty(newsInterest.name)){
							interestList.add(newsInterest);
						}
						if (item.has(SICON)) {
							newsInterest.sicon = item.getString(SICON);
						}
						if (item.has(UNSICON)) {
							newsInterest.unsicon = item.getString(UNSICON);
						}
						if (item.has(AD_UNIT_ID)) {
							newsInterest.adUnitId = item.getString(AD_UNIT_ID);
						}
					}
				}
			} catch (JSONException e) {
				LogFactory.createLog().e("JSONException e: " + e.toString());
			} catch (ClassCastException e) {
				LogFactory.createLog().e("ClassCastException e: " + e.toString());
			}
		}
	}

	/**
	 * Save Channel to local
	 */
	public static void saveChannel(Context context, List<UserInterest> userInterestList, List<UserInterest> allInterestList) {
		// A null user list writes nothing, not even the full list.
		if (userInterestList == null) {
			return;
		}
		// One array collects both lists: user entries first, then full-list entries appended
		// behind them.
		JSONArray jsonArray = new JSONArray();
		try {
			// When the user list is empty, the stored user data is left as it was.
			if (userInterestList != null && userInterestList.size() > 0) {
				for (UserInterest newsInterest : userInterestList) {
					if (newsInterest == null) {
						continue;
					}
					JSONObject jsonItem = new JSONObject();
					// Entries without a name are not written, and seq is never written here.
					if (!TextUtils.isEmpty(newsInterest.name)) {
						jsonItem.put(NAME, newsInterest.name);
						jsonItem.put(ID, newsInterest.id);
						jsonItem.put(SCENARIO, newsInterest.scenarioId);
						jsonItem.put(FLAG, newsInterest.flag);
						if (!TextUtils.isEmpty(newsInterest.sicon)) {
							jsonItem.put(SICON, newsInterest.sicon);
						}
						if (!TextUtils.isEmpty(newsInterest.unsicon)) {
							jsonItem.put(UNSICON, newsInterest.unsicon);
						}
						if (!TextUtils.isEmpty(newsInterest.adUnitId)) {
							jsonItem.put(AD_UNIT_ID, newsInterest.adUnitId);
						}
						jsonArray.put(jsonItem);
					}
				}
				// Written before the second loop appends, so the user key holds only user entries.
				SharedPreferenceStorage.saveStringCommonPreference(context, getCurrentUserDataName(context), jsonArray.toString());
			}
			if (allInterestList != null && allInterestList.size() > 0) {
				for (UserInterest newsInterest : allInterestList) {
					if (allInterestList == null) {
						continue;
					}
					JSONObject jsonItem = new JSONObject();
					if (!TextUtils.isEmpty(newsInterest.name)) {
						jsonItem.put(NAME, newsInterest.name);
						jsonItem.put(ID, newsInterest.id);
						jsonItem.put(SCENARIO, newsInterest.scenarioId);
						jsonItem.put(FLAG, newsInterest.flag);
						if (!TextUtils.isEmpty(newsInterest.sicon)) {
							jsonItem.put(SICON, newsInterest.sicon);
						}
						if (!TextUtils.isEmpty(newsInterest.unsicon)) {
							jsonItem.put(UNSICON, newsInterest.unsicon);
						}
						if (!TextUtils.isEmpty(newsInterest.adUnitId)) {
							jsonItem.put(AD_UNIT_ID, newsInterest.adUnitId);
						}
						jsonArray.put(jsonItem);
					}
				}
			}
			// Example: user [A] and full [B] store [A] under the user key and [A,B] under the full
			// key; with both lists empty, "[]" is stored here.
			SharedPreferenceStorage.saveStringCommonPreference(context, getCurrentAllDataName(context), jsonArray.toString());
		} catch (JSONException e) {
			LogFactory.createLog().e("JSONException e: " + e.toString());
		}

	}

	/**
	 * Reads the stored user array without overwriting it, filtering and mapping flags as
	 * parseUserInterests does.
	 */
	public static void getSaveUserInterests(Context context, List<UserInterest> interestList) {
		String data = SharedPreferenceStorage.getStringCommonPreference(
				context, getCurrentUserDataName(context));
		if (!TextUtils.isEmpty(data)) {
			JSONArray jsonArray = null;
			try {
				// Malformed stored text leaves jsonArray null, and the parse below then adds
				// nothing.
				jsonArray = new JSONArray(data);
			} catch (JSONException e) {
				LogFactory.createLog().e("JSONException e: " + e.toString());
			}
			parseUserInterests(context, jsonArray, interestList, false);
		}
	}

	/**
	 * Same as getSaveUserInterests, but for the stored video array.
	 */
	public static void getSaveVideoUserInterests(Context context, List<UserInterest> interestList) {
		String data = SharedPreferenceStorage.getStringCommonPreference(
				context, getCurrentVideoDataName(context));
		if (!TextUtils.isEmpty(data)) {
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(data);
			} catch (JSONException e) {
				LogFactory.createLog().e("JSONException e: " + e.toString());
			}
			parseVideoInterests(context, jsonArray, interestList, false);
		}
	}

	/**
	 * All JSONObject to List<UserInterest>
	 */
	public static void parseAllInterests(Context context, JSONObject jsonObject, List<UserInterest> interestList, boolean isOverwrite) {
		try {
			// Same gate as the user parser; the version is stored under the full-list version key.
			if (jsonObject != null && jsonObject.has(CODE) && jsonObject.getInt(CODE) == 200) {
				LogFactory.createLog().i("Json all channel : " + jsonObject.toString());
				if (jsonObject.has(InterestTools.VERSION)) {
					SharedPreferenceStorage.saveStringCommonPreference(context, getCurrentAllVersionName(context), jsonObject.optString(InterestTools.VERSION));
				}
				if (jsonObject.has(DATA)) {
					parseAllInterests(context, jsonObject.getJSONArray(DATA), interestList, isOverwrite);
				}
			} else {
				LogFactory.createLog().e("parseUserInterests : jsonObject error");
			}
		} catch (JSONException e) {
			LogFactory.createLog().e("parseUserInterests : " + e.toString());
		}
	}

	/**
	 * JSON Array to List<UserInterest>
	 */
	public static void parseAllInterests(Context context, JSONArray jsonArray, List<UserInterest> interestList, boolean isOverwrite) {
		// A null or empty array returns before anything is stored or counted, so the red-point
		// count keeps its old value.
		if (jsonArray == null || jsonArray.length() <= 0) {
			return;
		}
	    if (isOverwrite) {
			SharedPreferenceStorage.saveStringCommonPreference(context, getCurrentAllDataName(context), jsonArray.toString());
		}
		// Logs the whole array on every parse.
		LogFactory.createLog().i("parseAllInterests : " + jsonArray.toString());
		final int count = jsonArray.length();
		// The stored user channels are loaded so that the full list returned here leaves out
		// channels the user already has.
		List<UserInterest> interestList1 = new ArrayList<>();
		getSaveUserInterests(context, interestList1);
		Boolean isUserData = false;
		try {
			int redPointCount = 0;
			for (int k = 0; k < count; k++) {
				JSONObject item = jsonArray.getJSONObject(k);
				// getString throws when an item has no name, which aborts the remaining items and
				// skips saving the red-point count.
				if (item != null && !StringUtils.isEmpty(item.getString(NAME))) {
					// Remove ForYou channel
					if (item.has(SCENARIO)
							&& item.has(ID)
							&& (FORYOU_SCENARIOID.equals(item
							.getString(SCENARIO)) || item.getInt(ID) == 1)) {
						continue;
					}

					UserInterest newsInterest = new UserInterest();
					if (item.has(NAME)) {
						newsInterest.name = item.getString(NAME);
					}
					if (item.has(ID)) {
						newsInterest.id = item.getInt(ID);
					}
					if (item.has(SCENARIO)) {
						newsInterest.scenarioId = item.getString(SCENARIO);
					}
					// The flag is kept raw here, unlike in the user and video parsers, so flag 1
					// still counts toward the red point.
					if (item.has(FLAG)) {
						newsInterest.flag = item.getInt(FLAG);
					}
					if (item.has(SICON)) {
						newsInterest.sicon = item.getString(SICON);
					}
					if (item.has(UNSICON)) {
						newsInterest.unsicon = item.getString(UNSICON);
					}
					if (item.has(AD_UNIT_ID)) {
						newsInterest.adUnitId = item.getString(AD_UNIT_ID);
					}
					// An item matches a user channel by equal scenario (when the stored scenario
					// is non-null) or by equal name; each matching user entry is checked.
					for (UserInterest userInterest : interestList1) {
						if (userInterest != null && ((userInterest.scenarioId != null && userInterest.scenarioId.equals(newsInterest.scenarioId)) || userInterest.name.equals(newsInterest.name))) {
							isUserData = true;
							// A matched channel counts when either side has flag 2, and it counts
							// once per match.
							if (newsInterest.flag == 2 || userInterest.flag == 2) {
								redPointCount++;
								LogFactory.createLog().i("redPointCount flag 2: " + newsInterest.name+newsInterest.flag);
							}
						}
					}
					// Example: full [A flag 2, B flag 1, C flag 0] with user [A]: A counts but is
					// not added, B is added and counts, C is added only, so redPointCount is 2.
					if(!isUserData){
						if (newsInterest.flag > 0) {
							redPointCount++;
							LogFactory.createLog().i("redPointCount flag > 0: " + newsInterest.name+newsInterest.flag);
						}
						interestList.add(newsInterest);
					}
					// Reset so the next item starts unmatched.
					isUserData = false;
				}
			}
			LogFactory.createLog().i("KEY_REDPOINTCOUNT : " + redPointCount);
			// Saved per language; callers read it under getCurrentRedName.
			SharedPreferenceStorage.saveIntCommonPreference(context, getCurrentRedName(context), redPointCount);
		} catch (JSONException e) {
			LogFactory.createLog().e("JSONException e: " + e.toString());
		} catch (Exception e) {
			LogFactory.createLog().e("Exception e : " + e.toString());
		}
	}

	/**
	 * 保存全量频道
	 *
	 * @param context
	 * @param jsonObject
	 */
	public static void saveAllInterest(Context context, JSONObject jsonObject) {
		if (jsonObject != null) {
			LogFactory.createLog().i("saveAllInterest");
			LogFactory.createLog().i("saveAllInterest : " + jsonObject.toString());
			try {
				// getInt throws when code is missing, which the catch below logs.
				if (jsonObject.getInt(CODE) == 200 && jsonObject.has(DATA) && !TextUtils.isEmpty(jsonObject.optJSONArray(DATA).toString())) {
					// The data key is written here, so the parse below runs with isOverwrite
					// false.
					SharedPreferenceStorage.saveStringCommonPreference(context, getCurrentAllDataName(context), jsonObject.optJSONArray(DATA).toString());
					LogFactory.createLog().i("data : " + jsonObject.optJSONArray(DATA).toString());
					// The parsed list is thrown away; the call is made to recompute and save the
					// red-point count against the stored user channels.
					parseAllInterests(context, jsonObject.optJSONArray(DATA), new ArrayList<>(), false);
					LogFactory.createLog().i("saveAllInterest parseAllInterests");
				}
			} catch (JSONException e) {
				LogFactory.createLog().e("JSONException e: " + e.toString());
			}

		}
	}

	/**
	 * List<UserInterest> to JSON, passed through Base64Code.base64Decode
	 */

	public static String getUpdateInterestsStr(List<UserInterest> list) {
		JSONArray userChannelArray = new JSONArray();
		try {
			int seq = 0;
			for (UserInterest newsInterest : list) {
				if (newsInterest == null) {
					continue;
				}

				JSONObject jsonItem = new JSONObject();
				if (!TextUtils.isEmpty(newsInterest.name)) {
					jsonItem.put(NAME, (newsInterest.name));
					jsonItem.put(ID, newsInterest.id);
					jsonItem.put(SEQ, (seq++));
					jsonItem.put(SCENARIO, (newsInterest.scenarioId));
					if (!TextUtils.isEmpty(newsInterest.sicon)) {
						jsonItem.put(SICON, (newsInterest.sicon));
					}
					if (!TextUtils.isEmpty(newsInterest.unsicon)) {
						jsonItem.put(UNSICON, (newsInterest.unsicon));
					}
					if (!TextUtils.isEmpty(newsInterest.adUnitId)) {
						jsonItem.put(AD_UNIT_ID, newsInterest.adUnitId);
					}
					userChannelArray.put(jsonItem);
				}
			}
		} catch (JSONException e) {
			LogFactory.createLog().e("JSONException e: " + e.toString());
		}
		return Base64Code.base64Decode(userChannelArray.toString());
	}

	/**
	 * Never returns null, because every branch assigns a list; the callback fires synchronously
	 * before the return whenever a list is produced.
	 */
	public static ArrayList<UserInterest> getUserChannels(Context mContext, InterestTools.UserChannelCallBack callBack) {
		ArrayList<UserInterest> userlist = null;
		// Until the asset has been loaded once for this language, the asset is used instead of
		// stored data.
		if (!SharedPreferenceStorage.getBooleanCommonPreference(mContext, InterestTools.getCurrentUserFirstName(mContext))) {
			userlist = InterestTools.getUserChannelByLocal(mContext, callBack);
		} else {
			String data = SharedPreferenceStorage.getStringCommonPreference(
					mContext, InterestTools.getCurrentUserDataName(mContext));
			if (!TextUtils.isEmpty(data)) {
				userlist = new ArrayList<UserInterest>();
				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray(data);
				} catch (JSONException e) {
					LogFactory.createLog().e("JSONException e: " + e.toString());
				}
				// isOverwrite is false, so reading the cache does not rewrite it.
				InterestTools.parseUserInterests(mContext, jsonArray, userlist, false);
				if (callBack != null) {
					callBack.onUserSuccess(userlist);
				}
			} else {
				LogFactory.createLog().i("local user channel is null");
				// Empty stored data falls back to the asset, which seeds the cache again.
				userlist = InterestTools.getUserChannelByLocal(mContext, callBack);
			}
		}
		return userlist;
	}

	public static ArrayList<UserInterest> getUserChannelByLocal(Context mContext, InterestTools.UserChannelCallBack callBack){
		ArrayList<UserInterest> userlist = new ArrayList<UserInterest>();
		// Uses the product language directly, without the "en" fallback that getCurrentLanguage
		// applies.
		String fileName = LanguageHelper.getProductLanguage(mContext.getApplicationContext()) + USER_CHANNEL_DEFAULT;
		AssetManager assetManager = mContext.getAssets();
		InputStream is;
		try {
			is = assetManager.open(fileName);
			// The buffer is sized by available(), and a single read fills it.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			// isOverwrite true makes the asset content the stored user data and version for this
			// language.
			InterestTools.parseUserInterests(mContext, new JSONObject(new String(buffer, "utf-8")), userlist, true);
			if (callBack != null) {
				callBack.onUserSuccess(userlist);
			}
			// The first-load flag is set only after parsing succeeds; on an IO or JSON failure it
			// stays false, the callback is not called and an empty list is returned.
			SharedPreferenceStorage.saveBooleanCommonPreference(mContext, InterestTools.getCurrentUserFirstName(mContext), true);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogFactory.createLog().i("getUserInterest from assert");
		return userlist;
	}

	public static void getUserChannelByNet(Context mContext, InterestTools.UserChannelCallBack callBack){
		// The stored version goes with the request, or "0" when none is stored.
		String ch_ver = SharedPreferenceStorage.getStringCommonPreference(mContext, InterestTools.getCurrentUserVersionName(mContext));
		if (TextUtils.isEmpty(ch_ver)) {
			ch_ver = "0";
		}
		LogFactory.createLog().i("getUserChannelByNet 1 + ch_ver : " + ch_ver);
		DataApi.requestByToken1(ch_ver, new DataCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				ArrayList<UserInterest> userlist = new ArrayList<UserInterest>();
				LogFactory.createLog().i(
						"getUserChannelByNet response : " + response.toString());
				// The parse stores data and version only for a code-200 response, but the fetch
				// time below is saved either way.
				InterestTools.parseUserInterests(mContext, response, userlist, true);
				SharedPreferenceStorage.saveLongCommonPreference(mContext,
						InterestTools.getCurrentUserTimeName(mContext), System.currentTimeMillis());
				if (callBack != null) {
					// Called even when the parse added nothing, in which case the list is empty.
					callBack.onUserSuccess(userlist);
				}
			}

			@Override
			public void onFail(String msg) {
				LogFactory.createLog().i("Get interest list fail, errMsg: " + msg);
			}

			@Override
			public void onComplete() {
				LogFactory.createLog().i("Get interest list onComplete ");
			}
		});
	}

	public static void getAllChannelByNet(Context mContext, InterestTools.UserChannelCallBack callBack){
		String ch_ver = SharedPreferenceStorage.getStringCommonPreference(
				mContext, InterestTools.getCurrentAllVersionName(mContext));
		if (TextUtils.isEmpty(ch_ver)) {
			ch_ver = "0";
		}
		LogFactory.createLog().i("getAllChannelByNet 1 + ch_ver : " + ch_ver);
		// Uses requestByToken, while the user and video fetches use requestByToken1 and
		// requestByToken2.
		DataApi.requestByToken(ch_ver, new DataCallback() {
			@Override
			public void onSuccess(JSONObject json_head) {
				ArrayList<UserInterest> userlist = new ArrayList<UserInterest>();
				LogFactory.createLog().i(
						"getAllChannelByNet response : " + json_head.toString());
				// Overwrites the stored full data and recomputes the red-point count against the
				// stored user channels.
				InterestTools.parseAllInterests(mContext, json_head, userlist, true);
				SharedPreferenceStorage.saveLongCommonPreference(mContext,
						InterestTools.getCurrentAllTimeName(mContext), System.currentTimeMillis());
				if (callBack != null) {
					callBack.onAllSuccess(userlist);
				}
			}

			@Override
			public void onFail(String msg) {
				LogFactory.createLog().i("load all channel onFail" + msg);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	public static void getAllChannel(Context mContext, InterestTools.UserChannelCallBack callBack) {
		// When the last full-list fetch was on the same day, only stored data is used and no
		// request is made.
		Boolean areSameDay = DatesUtils.areSameDayMill(System.currentTimeMillis(),
				SharedPreferenceStorage.getLongCommonPreference(mContext, InterestTools.getCurrentAllTimeName(mContext)));
		if(areSameDay){
			getAllChannelBySp(mContext, callBack);
			return;
		}
		// Before the first asset load, the asset path runs, and it starts its own network fetch.
		if (!SharedPreferenceStorage.getBooleanCommonPreference(mContext, InterestTools.getCurrentAllFirstName(mContext))) {
			getAllChannelByAssert(mContext, callBack);
		} else {
			// Stored data is delivered at once, and the network result arrives later through the
			// same callback, so onAllSuccess can fire twice.
			getAllChannelBySp(mContext, callBack);
			getAllChannelByNet(mContext, callBack);
		}
	}

	public static void getAllChannelBySp(Context mContext, InterestTools.UserChannelCallBack callBack){
		String data = SharedPreferenceStorage.getStringCommonPreference(
				mContext, InterestTools.getCurrentAllDataName(mContext));
		if (!TextUtils.isEmpty(data)) {
			ArrayList<UserInterest> userlist = new ArrayList<UserInterest>();
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(data);
			} catch (JSONException e) {
				LogFactory.createLog().e("JSONException e: " + e.toString());
			}
			// Reparsing stored data also rewrites the red-point count.
			InterestTools.parseAllInterests(mContext, jsonArray, userlist, false);
			if (callBack != null) {
				callBack.onAllSuccess(userlist);
			}
		} else {
			LogFactory.createLog().i("local user channel is null");
			// Empty storage falls back to the asset, which also starts a network fetch.
			getAllChannelByAssert(mContext, callBack);
		}
	}

	public static void getAllChannelByAssert(Context mContext, InterestTools.UserChannelCallBack callBack){
		ArrayList<UserInterest> userlist = new ArrayList<UserInterest>();
		String fileName = LanguageHelper.getProductLanguage(mContext.getApplicationContext()) + InterestTools.ALL_CHANNEL_DEFAULT;
		AssetManager assetManager = mContext.getAssets();
		InputStream is;
		try {
			is = assetManager.open(fileName);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			// Seeds the stored full data, the version and the red-point count from the asset.
			InterestTools.parseAllInterests(mContext, new JSONObject(new String(buffer, "utf-8")), userlist, true);
			if (callBack != null) {
				callBack.onAllSuccess(userlist);
			}
			// Set only when the asset parsed, so a failed asset load is retried on the next call.
			SharedPreferenceStorage.saveBooleanCommonPreference(mContext, InterestTools.getCurrentAllFirstName(mContext), true);
			// Follows the asset result with a network refresh; a second onAllSuccess arrives when
			// the request succeeds.
			getAllChannelByNet(mContext, callBack);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogFactory.createLog().i("getUserInterest from assert");
	}

	/**
	 * Video JSONObject to List<UserInterest>
	 */
	public static void parseVideoInterests(Context context, JSONObject jsonObject, List<UserInterest> interestList, boolean isOverwrite) {
		try {
			if (jsonObject != null && jsonObject.has(CODE) && jsonObject.getInt(CODE) == 200) {
				LogFactory.createLog().i("Json Video channel : " + jsonObject.toString());
				if (jsonObject.has(InterestTools.VERSION)) {
					LogFactory.createLog().i("getCurrentVideoVersionName : " + jsonObject.optInt(InterestTools.VERSION));
					SharedPreferenceStorage.saveStringCommonPreference(context, getCurrentVideoVersionName(context), jsonObject.optString(InterestTools.VERSION));
				}
				if (jsonObject.has(DATA)) {
					parseVideoInterests(context, jsonObject.getJSONArray(DATA), interestList, isOverwrite);
				}
			} else {
				LogFactory.createLog().e("parseVideoInterests : jsonObject error");
			}
		} catch (JSONException e) {
			LogFactory.createLog().e("parseVideoInterests : " + e.toString());
		}
	}

	/**
	 * JSON Array to List<UserInterest>
	 */
	public static void parseVideoInterests(Context context, JSONArray jsonArray, List<UserInterest> interestList) {
		// Defaults isOverwrite to true, so the stored video array is replaced.
		parseVideoInterests(context, jsonArray, interestList, true);
	}

	/**
	 * JSON Array to List<UserInterest>
	 */
	public static void parseVideoInterests(Context context, JSONArray jsonArray, List<UserInterest> interestList, boolean isOverwrite) {
		// Same filtering as parseUserInterests: ForYou skipped, flag 1 and a missing flag mapped
		// to 0, unnamed items dropped.
		if (jsonArray != null && jsonArray.length() > 0) {
		    if (isOverwrite) {
				SharedPreferenceStorage.saveStringCommonPreference(context, getCurrentVideoDataName(context), jsonArray.toString());
			}
			final int count = jsonArray.length();
			try {
				for (int k = 0; k < count; k++) {
					JSONObject item = jsonArray.getJSONObject(k);
					if (item != null) {
						// Remove ForYou channel
						if (item.has(SCENARIO)
								&& item.has(ID)
								&& (FORYOU_SCENARIOID.equals(item
								.getString(SCENARIO)) || item.getInt(ID) == 1)) {
							continue;
						}
						UserInterest newsInterest = new UserInterest();
						if (item.has(NAME)) {
							newsInterest.name = item.getString(NAME);
						}
						if (item.has(ID)) {
							newsInterest.id = item.getInt(ID);
						}
						if (item.has(SCENARIO)) {
							newsInterest.scenarioId = item.getString(SCENARIO);
						}
						if (item.has(SEQ)) {
							newsInterest.seq = item.getInt(SEQ);
						}
						if (item.has(FLAG)) {
							newsInterest.flag = item.getInt(FLAG);
						    if (newsInterest.flag == 1) {
								newsInterest.flag = 0;
							}
						} else {
							newsInterest.flag = 0;
						}
						if(!StringUtils.isEmpty(newsInterest.name)){
							interestList.add(newsInterest);
						}
						if (item.has(SICON)) {
							newsInterest.sicon = item.getString(SICON);
						}
						if (item.has(UNSICON)) {
							newsInterest.unsicon = item.getString(UNSICON);
						}
						if (item.has(AD_UNIT_ID)) {
							newsInterest.adUnitId = item.getString(AD_UNIT_ID);
						}
					}
				}
			} catch (JSONException e) {
				LogFactory.createLog().e("JSONException e: " + e.toString());
			} catch (ClassCastException e) {
				LogFactory.createLog().e("ClassCastException e: " + e.toString());
			}
		}
	}

	/**
	 * Unlike getUserChannels, no first-load flag is checked: stored data is used when present,
	 * otherwise the asset; neither path makes a request.
	 */
	public static ArrayList<UserInterest> getVideoChannel(Context mContext, InterestTools.UserChannelCallBack callBack) {
		ArrayList<UserInterest> userlist = null;
		String data = SharedPreferenceStorage.getStringCommonPreference(
				mContext, InterestTools.getCurrentVideoDataName(mContext));
		if (!TextUtils.isEmpty(data)) {
			userlist = new ArrayList<UserInterest>();
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(data);
			} catch (JSONException e) {
				LogFactory.createLog().e("JSONException e: " + e.toString());
			}
			InterestTools.parseVideoInterests(mContext, jsonArray, userlist, false);
			if (callBack != null) {
				callBack.onVideoSuccess(userlist);
			}
		} else {
			LogFactory.createLog().i("local user channel is null");
			userlist = InterestTools.getVideoChannelByLocal(mContext, callBack);
		}
		return userlist;
	}

	/**
	 * Mirrors getUserChannelByLocal for the video asset and sets the video first-load flag only on
	 * success.
	 */
	public static ArrayList<UserInterest> getVideoChannelByLocal(Context mContext, InterestTools.UserChannelCallBack callBack){
		ArrayList<UserInterest> userlist = new ArrayList<UserInterest>();
		String fileName = LanguageHelper.getProductLanguage(mContext.getApplicationContext()) + VIDEO_CHANNEL_DEFAULT;
		AssetManager assetManager = mContext.getAssets();
		InputStream is;
		try {
			is = assetManager.open(fileName);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			InterestTools.parseVideoInterests(mContext, new JSONObject(new String(buffer, "utf-8")), userlist, true);
			if (callBack != null) {
				callBack.onVideoSuccess(userlist);
			}
			SharedPreferenceStorage.saveBooleanCommonPreference(mContext, InterestTools.getCurrentVideoFirstName(mContext), true);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogFactory.createLog().i("getVideoInterest from assert");
		return userlist;
	}

	/**
	 * User routes call onUserSuccess, full-list routes call onAllSuccess and video routes call
	 * onVideoSuccess, so an implementer must provide all three.
	 */
	public interface UserChannelCallBack {
		public void onUserSuccess(ArrayList<UserInterest> userInterests);

		public void onAllSuccess(ArrayList<UserInterest> allInterest);

		public void onVideoSuccess(ArrayList<UserInterest> playListInterest);
	}
	public static void getVideoChannelByNet(Context mContext, InterestTools.UserChannelCallBack callBack){
		String ch_ver = SharedPreferenceStorage.getStringCommonPreference(mContext, InterestTools.getCurrentVideoVersionName(mContext));
		if (TextUtils.isEmpty(ch_ver)) {
			ch_ver = "0";
		}
		LogFactory.createLog().i("getVideoChannelByNet 1 + ch_ver : " + ch_ver);
		// Same version handshake as the user fetch; a failure only logs.
		DataApi.requestByToken2(ch_ver, new DataCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				ArrayList<UserInterest> userlist = new ArrayList<UserInterest>();
				LogFactory.createLog().i(
						"getVideoChannel response : " + response.toString());
				InterestTools.parseVideoInterests(mContext, response, userlist, true);
				SharedPreferenceStorage.saveLongCommonPreference(mContext,
						InterestTools.getCurrentVideoTimeName(mContext), System.currentTimeMillis());
				if (callBack != null) {
					callBack.onVideoSuccess(userlist);
				}
			}

			@Override
			public void onFail(String msg) {
				LogFactory.createLog().i("load all channel onFail" + msg);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	public static String getCurrentLanguage(Context context) {
		// An empty product language falls back to "en", so every key below always ends in a
		// language code.
		return TextUtils.isEmpty(LanguageHelper.getProductLanguage(context.getApplicationContext())) ? "en" : LanguageHelper.getProductLanguage(context.getApplicationContext());
	}

	/**
	 * With language "en" this gives "user_channeltimeen"; the All and Video variants differ only
	 * in prefix.
	 */
	public static String getCurrentUserTimeName(Context context){
		return KEY_USER_INTERESTS + TIME + getCurrentLanguage(context);
	}
	public static String getCurrentAllTimeName(Context context){
		return KEY_ALL_INTERESTS + TIME + getCurrentLanguage(context);
	}
	public static String getCurrentVideoTimeName(Context context){
		return KEY_VIDEO_INTERESTS + TIME + getCurrentLanguage(context);
	}
	/**
	 * Red-point count key; parseAllInterests writes it under the user prefix, e.g.
	 * "user_channelredPointCounten".
	 */
	public static String getCurrentRedName(Context context){
		return KEY_USER_INTERESTS + KEY_REDPOINTCOUNT + getCurrentLanguage(context);
	}
	/**
	 * Version keys have no infix, so the user one is just "user_channel" plus the language.
	 */
	public static String getCurrentUserVersionName(Context context){
		return KEY_USER_INTERESTS + getCurrentLanguage(context);
	}
	public static String getCurrentAllVersionName(Context context){
		// Const.VERSION is only logged; it takes no part in the key.
		LogFactory.createLog().i("Const.VERSION : " + Const.VERSION);
		return KEY_ALL_INTERESTS + getCurrentLanguage(context);
	}
	public static String getCurrentVideoVersionName(Context context){
		LogFactory.createLog().i("Const.VERSION : " + Const.VERSION);
		return KEY_VIDEO_INTERESTS + getCurrentLanguage(context);
	}
	/**
	 * Data keys hold the raw JSON arrays, e.g. "user_channeldataen".
	 */
	public static String getCurrentUserDataName(Context context){
		return KEY_USER_INTERESTS + DATA + getCurrentLanguage(context);
	}
	public static String getCurrentAllDataName(Context context){
		return KEY_ALL_INTERESTS + DATA + getCurrentLanguage(context);
	}
	public static String getCurrentVideoDataName(Context context){
		return KEY_VIDEO_INTERESTS + DATA + getCurrentLanguage(context);
	}
	/**
	 * First-load keys record that the language's asset has been parsed once.
	 */
	public static String getCurrentUserFirstName(Context context){
		return KEY_USER_INTERESTS + ISFIRST + getCurrentLanguage(context);
	}
	public static String getCurrentAllFirstName(Context context){
		return KEY_ALL_INTERESTS + ISFIRST + getCurrentLanguage(context);
	}
	public static String getCurrentVideoFirstName(Context context){
		return KEY_VIDEO_INTERESTS + ISFIRST + getCurrentLanguage(context);
	}
}
