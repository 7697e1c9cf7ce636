/*
 * Holds the app configuration response and parses it. After a 200 Result code, parse reads the
 * interest list, interval, hash and upgrade flag, then the optional ihash, ip and fun arrays, and
 * a log flag that sets the global CommonLog.isDebug. Ip and Fun are inner classes, so each needs
 * an enclosing ConfigPiflow, which parse creates per item. AccountDao.parseHost fills the host,
 * hostExpires and ips fields of this same type.
 */
package com.alnedex.se.model.setting;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.se.config.Result;
import com.alnedex.se.model.user.Interest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigPiflow {

	/**流量配置中的时间间隔，秒*/
	public int interval;
	/**版本号*/
	public int iHash;
	public String hash;
	/**是否有新版本：0-无新版本、1-有新版本*/
	public int hasNewVer;
	public static final int HAS_NEW_VERSION = 1;
	/**兴趣类别配置*/
	public List<Interest> typeList;
	/**当前请求的response的有效期，单位秒*/
	public int htm = 3600;
	/** ip host,用于网络不好时切换host */
	public List<Ip> ips;
	/** 当前返回的host */
	public String host;
	/** 过期时间，系统时间 */
	public long hostExpires;

	public List<Fun> funs;

	public static ConfigPiflow parse(JSONObject jsonObject) throws JSONException {

		CommonLog log = LogFactory.createLog();

		log.i("获取到配置信息：" + jsonObject.toString());

		// Stays null when Result.parse gives null or the code is not 200; in the latter case the
		// code is only logged.
		ConfigPiflow configPiflow = null;
		
		Result result = Result.parse(jsonObject);
		if (result != null) {
			if (200  == result.code) {
				configPiflow = new ConfigPiflow();

				List<Interest> typelist = new ArrayList<Interest>();
				// typelist, tm, hash and nver are required: a missing one throws JSONException out
				// of parse.
				JSONArray jsonArray = jsonObject.getJSONArray("typelist");
				for (int i = 0; i < jsonArray.length(); i++) {
					Interest interest = new Interest();
					JSONObject object = jsonArray.getJSONObject(i);
					interest.name = object.getString("name");
					interest.selected = object.getInt("on");
					typelist.add(interest);
				}
				// 获取到配置信息，会更新全局配置参数
				configPiflow.interval = jsonObject.getInt("tm"); //获取配置信息的时间间隔
				configPiflow.hash = jsonObject.getString("hash");
				// 是否提示升级
				configPiflow.hasNewVer = jsonObject.getInt("nver");
				// 兴趣类别配置
				configPiflow.typeList = typelist;
				// 版本号
				if (jsonObject.has("ihash")) {
					configPiflow.iHash = jsonObject.getInt("ihash");
				}
				// ip host
				if (jsonObject.has("ip")) {
					List<Ip> ips = new ArrayList<ConfigPiflow.Ip>(3);
					JSONArray ipArray = jsonObject.getJSONArray("ip");
					for (int i = 0; i < ipArray.length(); i++) {
						Ip ip = new ConfigPiflow().new Ip();
						JSONObject ipObject = ipArray.getJSONObject(i);
						ip.op = ipObject.getString("op");
						ip.host = ipObject.getString("host");
						ips.add(ip);
					}
					configPiflow.ips = ips;
				}

				if (jsonObject.has("fun")) {
					List<Fun> funs = new ArrayList<ConfigPiflow.Fun>(4);
					JSONArray funArray = jsonObject.getJSONArray("fun");
					for (int i = 0; i < funArray.length(); i++) {
						Fun fun = new ConfigPiflow().new Fun();
						JSONObject funObject = funArray.getJSONObject(i);
						fun.on = funObject.getInt("on");
						fun.type = funObject.getInt("type");
						funs.add(fun);
					}
					configPiflow.funs = funs;
				}

				if (jsonObject.has("log")) {
					// A log of 0 turns debug logging on, and so does a value that fails getInt,
					// since log2 stays 0; any other number turns it off, and an absent key leaves
					// the flag as it was.
					int log2 = 0;
					try {
						log2 = jsonObject.getInt("log");
					} catch (Exception e) {
					}
					if (log2 == 0)
						CommonLog.isDebug = true;
					else
						CommonLog.isDebug = false;
				}
			} else {
				log.i("服务器返回错误信息：" + result.code);
			}
		}
		return configPiflow;
		
	} 
	public class Ip {
		public String op;
		public String host;
	}
	
	public class Fun {
		public int on;
		public int type;
	}

	public int getHtm() {
		return htm;
	}

	public void setHtm(int htm) {
		this.htm = htm;
	}

	/**
	 * Requires typeList to be non-null. funs and ips may be null, as parse leaves them null when
	 * "ip" or "fun" is absent.
	 */
	public void release(){
		if (funs != null)
			funs.clear();
		if (ips != null)
			ips.clear();
		typeList.clear();
	}
}
