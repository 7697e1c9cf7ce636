/*
 * Turns JSON responses from the news service into model objects: feed pages, article detail,
 * single and batch feed items, content blocks, image descriptors, push heartbeat packs, topic info
 * and subscription info. The page and detail parsers hand each item to parseflow, and images go
 * through parseimgs and parseimg. Most keys are read only when present, so an absent key leaves
 * the field at its default. The two page parsers and the image parsers catch errors and return
 * what was parsed so far, while parsedetail, parseflow, parsemoreflow, parsePush, parsePushs,
 * parseTopic and parseRss let JSONException reach the caller. parsePush also passes the "upack"
 * value to DataSdk as a side effect.
 */
package com.alnedex.se.model.flownew;

import android.text.TextUtils;

import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.datasdk.DataSdk;
import com.alnedex.se.config.Result;
import com.alnedex.se.model.rss.RssFlowNews;
import com.alnedex.se.model.rss.RssInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsers and keeps no fields, so calls share no state apart from the DataSdk
 * write in parsePush.
 */
public class FlownewDao {
	/**
	 * A null json gives an empty RssFlowNews. A JSONException at any point stops parsing but keeps
	 * what was already filled, so a non-object third element of "array" leaves the first two
	 * blocks in newsBlocks.
	 */
	public static RssFlowNews parseRSSflownews(JSONObject json) {
		RssFlowNews backdate = new RssFlowNews();
		if (json != null) {
			try {
				if (json.has("maxid")) {
					backdate.maxId = json.getInt("maxid");
				}
				if (json.has("minid")) {
					backdate.minId = json.getInt("minid");
				}
	
				if (json.has("msg")) {
					backdate.msg = json.getInt("msg");
				}
				if (json.has("sum")) {
					backdate.sum = json.getInt("sum");
				}
				if (json.has("imsg")) {
					backdate.imsg = json.getInt("imsg");
				}
				if (json.has("tm")) {
					backdate.time = json.getLong("tm");
				}
				if (json.has("array")) {
					JSONArray jsonarray = json.getJSONArray("array");
					for (int i = 0; i < jsonarray.length(); i++) {
						FlowNewsinfo flowNews = parseflow(jsonarray
								.getJSONObject(i));
						if (flowNews != null) {
							backdate.newsBlocks.add(flowNews);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return backdate;
	}

	/**
	 * Follows the same steps as parseRSSflownews, but also reads uid and takes maxid and minid as
	 * long, with the same keep-partial-result handling of JSONException.
	 */
	public static FlowNews parseflownews(JSONObject json) {
		FlowNews backdate = new FlowNews();
		if (json != null) {
			try {
				if (json.has("msg")) {
					backdate.msg = json.getInt("msg");
				}
				if (json.has("sum")) {
					backdate.sum = json.getInt("sum");
				}
				if (json.has("imsg")) {
					backdate.imsg = json.getInt("imsg");
				}
				if (json.has("uid")) {
					backdate.uid = json.getString("uid");
				}
				if (json.has("tm")) {
					backdate.time = json.getLong("tm");
				}
				// 添加maxid minid
				if (json.has("maxid")) {
					backdate.maxid = json.getLong("maxid");
				}
				if (json.has("minid")) {
					backdate.minid = json.getLong("minid");
				}

				if (json.has("array")) {
					JSONArray jsonarray = json.getJSONArray("array");
					for (int i = 0; i < jsonarray.length(); i++) {
						FlowNewsinfo flowNews = parseflow(jsonarray
								.getJSONObject(i));
						if (flowNews != null) {
							backdate.newsBlocks.add(flowNews);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return backdate;
	}

	/**
	 * Returns null when Result.parse yields null, and an empty FlowNewsDetail for any code other
	 * than 200, so only a 200 response fills fields. Any JSONException from a field read,
	 * parseflow, parseTopic or parseRss propagates, and the partial detail is discarded.
	 */
	public static FlowNewsDetail parsedetail(JSONObject json)
			throws JSONException {
		FlowNewsDetail detail = new FlowNewsDetail();
		Result jsonResult = Result.parse(json);
		if (jsonResult == null) {
			detail = null;
		} else {
			if (200 == jsonResult.code) {
				if (json.has("url")) {
					detail.url = json.getString("url");
				}
				if (json.has("surl")) {
					detail.surl = json.getString("surl");
				}
				if (json.has("commnum")) {
					detail.commNum = json.getInt("commnum");
				}
				if (json.has("rnum")) {
					detail.rnum = json.getInt("rnum");
				}
				if (json.has("iscomm")) {
					detail.iscomm = json.getInt("iscomm");
				}
				if (json.has("status")) {
					detail.status = json.getInt("status");
				}
				if (json.has("hurl")) {
					detail.hurl = json.getString("hurl");
				}
				if (json.has("headimg")) {
					// parseimg returns null when it fails, so headImg can be null even when the
					// key is present.
					detail.headImg = parseimg(json.getJSONObject("headimg"));
				}

				if (json.has("content")) {
					JSONArray jsonarray = json.getJSONArray("content");
					// parsetype yields exactly one block per element of "content", so positions in
					// newsTypeList match the array.
					detail.newsTypeList.addAll(parsetype(jsonarray));
				}

				if (json.has("recommend")) {
					JSONArray jsonarray = json.getJSONArray("recommend");
					ArrayList<FlowNewsinfo> recommendList = new ArrayList<>();
					for (int i = 0; i < jsonarray.length(); i++) {
						// Every element must be an object; a non-object element throws out of
						// parsedetail instead of being skipped.
						recommendList.add(parseflow(jsonarray.getJSONObject(i)));
					}
					detail.recommendList = recommendList;
				}
				if (json.has("collect")) {
					detail.collectFlg = json.getInt("collect");
				}
				if(json.has("slabel")){
					detail.slabel = json.getString("slabel");
				}
				//topic抽离
				if(json.has("topicer")){
					// The value is taken as text and parsed a second time by parseTopic, and an
					// empty string gives a null topic.
					detail.topic = parseTopic(json.getString("topicer"));
				}
				
				//rss
				if(json.has("rssdata")){
					// Decoded the same way as topicer: read as text, then parsed by parseRss, with
					// empty text giving null.
					detail.rssdata = parseRss(json.getString("rssdata"));
				}
			}
		}
		return detail;
	}

	/**
	 * Reads item fields only from data[0], because the i == 0 test skips later entries; "type"
	 * comes from the outer object and is read only when "data" is non-empty. Without "data" the
	 * item still goes through the default and compat steps below, so the result is never null
	 * unless an exception is thrown.
	 */
	public static FlowNewsinfo parseflow(JSONObject json) throws JSONException {
		FlowNewsinfo flowNews = new FlowNewsinfo();
		if (json.has("data")) {
			JSONArray jsonarray = json.getJSONArray("data");
			for (int i = 0; i < jsonarray.length(); i++) {
				if (i == 0) {
					JSONObject jsonobject = jsonarray.getJSONObject(i);
					if (json.has("type")) {
						flowNews.type = json.getInt("type");
					}
					if (jsonobject.has("id")) {
						flowNews.id = jsonobject.getLong("id");
					}
					if (jsonobject.has("title")) {
						flowNews.title = jsonobject.getString("title");
					}
					if (jsonobject.has("src")) {
						flowNews.source = jsonobject.getString("src");
					}
					if (jsonobject.has("tm")) {
						flowNews.tm = jsonobject.getLong("tm");
						flowNews.tmString = StringUtils
								.commentTime(flowNews.tm);
						flowNews.Stringtime = StringUtils
								.formatTimeAd(jsonobject.getLong("tm"));
					}

					if (jsonobject.has("action")) {
						flowNews.action = jsonobject.getInt("action");
					}
					if (jsonobject.has("html")) {
						flowNews.html = jsonobject.getString("html");
					}

					if (jsonobject.has("cnum")) {
						flowNews.comment_count = jsonobject.getInt("cnum");
					}
					if (jsonobject.has("rnum")) {
						flowNews.click_count = jsonobject.getInt("rnum");
					}
					// add rtm stm gtm 3个时间
					if (jsonobject.has("rtm")) {
						flowNews.rtm = jsonobject.getLong("rtm");
					}
					if (jsonobject.has("stm")) {
						flowNews.stm = jsonobject.getLong("stm");
					}
					if (jsonobject.has("gtm")) {
						flowNews.gtm = jsonobject.getLong("gtm");
					}
					// add 是否有评论
					if (jsonobject.has("com")) {
						flowNews.com = jsonobject.getBoolean("com");
					}
					// 图片解析失败时忽略
					if (jsonobject.has("imgs")) {
						// Failures here are swallowed so that a malformed "imgs" or "icon" does
						// not drop the whole item; the field then stays as the constructor left
						// it.
						try{
							flowNews.list_images = parseimgs(jsonobject.getJSONArray("imgs"));
						}catch(Exception e){
							;
						}
					}
					if (jsonobject.has("icon")) {
						try{
						    flowNews.icon = parseimg((jsonobject.getJSONObject("icon")));
						}catch(Exception e){
							;
						}
					}
					if (jsonobject.has("desc")) {
						flowNews.desc = jsonobject.getString("desc");
					}
					if (jsonobject.has("ua")) {
						flowNews.ua = jsonobject.getString("ua");
					}
					if (jsonobject.has("rf")) {
						flowNews.rf = jsonobject.getString("rf");
					}
					if (jsonobject.has("bp")) {
						flowNews.bp = jsonobject.getInt("bp");
					}
					if (jsonobject.has("opw")) {
						flowNews.opw = jsonobject.getString("opw");
					}
					if (jsonobject.has("ifread")) {
						flowNews.ifread = jsonobject.getInt("ifread");
					}

					if (jsonobject.has("label")) {
						flowNews.label = jsonobject.getString("label");
					}

					if (jsonobject.has("labelcolor")) {
						flowNews.labelcolor = jsonobject
								.getString("labelcolor");
					}
					// Unlike the neighbouring keys, labelUrl is always assigned, and it is "" when
					// "labelurl" is absent.
					flowNews.labelUrl = jsonobject.optString("labelurl", "");
					
					
					if(jsonobject.has("itype")){
						flowNews.itype = jsonobject.getInt("itype");
					}
				
					if(jsonobject.has("rssid")){
						flowNews.rssid = jsonobject.getInt("rssid");
					}
					
					if(jsonobject.has("acount")){//赞数量
						flowNews.acount = jsonobject.getLong("acount");
					}
					if(jsonobject.has("dcount")){//踩数量
						flowNews.dcount = jsonobject.getLong("dcount");
					}
					if(jsonobject.has("adesc")){//赞描述	
						flowNews.adesc = jsonobject.getString("adesc");
					}
					if(jsonobject.has("dadesc")){//踩描述	
						flowNews.dadesc = jsonobject.getString("dadesc");
					}
					
					if(jsonobject.has("channel")){
						flowNews.rssName = jsonobject.getString("channel");
					}
					if(jsonobject.has("iconurl")){
						flowNews.rssIconUrl= jsonobject.getString("iconurl");
					}
				}
			}
		}
		// Runs whether or not "data" was present, so compatOldToNew always sees the defaulted
		// object.
		FlowNewsinfo.Parser.doAvoidNullException(flowNews);//转换的时候给不能为空的字段赋默认值
		flowNews.compatOldToNew();
		try {
			// Keywords sit outside the data entry. A failure here is only printed and the item is
			// still returned; optString turns non-string entries, such as numbers, into text
			// instead of failing.
			if (json.has("word")) {
				JSONArray jsonarray = json.getJSONArray("word");
				flowNews.keyWords = new ArrayList<>(jsonarray.length());
				for (int i = 0; i < jsonarray.length(); i++) {
					flowNews.keyWords.add(jsonarray.optString(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flowNews;
	}

	/**
	 * Unlike parseflow, every element of "data" becomes its own item through
	 * FlowNewsinfo.Parser.parse. A non-object element throws out of the method, and a missing
	 * "data" returns an empty list.
	 */
	public static ArrayList<FlowNewsinfo> parsemoreflow(JSONObject json)
			throws JSONException {
		ArrayList<FlowNewsinfo> list = new ArrayList<FlowNewsinfo>();
		if (json.has("data")) {
			JSONArray datas = json.getJSONArray("data");
			for (int i = 0; i < datas.length(); i++) {
				FlowNewsinfo info = FlowNewsinfo.Parser.parse(datas.getJSONObject(i));
				FlowNewsinfo.Parser.doAvoidNullException(info);//转换的时候给不能为空的字段赋默认值
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * Example: for ["t","s",{"imgs":[…]},"<p>x</p>"], entries 0 and 1 become type -1 text cleaned
	 * by removeNFlow, entry 2 becomes a type 0 image block, and entry 3 becomes type -1 text
	 * cleaned by removeHtmlFlow. An object without "imgs" is still added, with FlowNewsType's
	 * default fields.
	 */
	public static ArrayList<FlowNewsType> parsetype(JSONArray jsonarray) {
		ArrayList<FlowNewsType> newsTypeList = new ArrayList<>();
		for (int i = 0; i < jsonarray.length(); i++) {
			FlowNewsType flowtype = new FlowNewsType();
			try {
				JSONObject jsonType = jsonarray.getJSONObject(i);
				if (jsonType.has("imgs")) {
					JSONArray jsonimgs = jsonType.getJSONArray("imgs");
					ArrayList<Imgs> listimgs = new ArrayList<>();
					// If image parsing fails, the block keeps an empty image list rather than
					// falling into the text branch.
					try{
						listimgs.addAll(parseimgs(jsonimgs));
					}catch(Exception e){
						
					}
					
					flowtype.images = listimgs;
					flowtype.type = 0;
				}

			} catch (JSONException e) {
				// 不是对象时按文本处理
				try {
					// Reached by any JSONException in the object branch, including an "imgs" value
					// that is not an array; if this read also fails, the block is still added with
					// whatever type was set.
					String data = jsonarray.getString(i);
					flowtype.type = -1;
					// Only the first two entries get removeNFlow, and every later entry gets
					// removeHtmlFlow.
					if ((i == 0) || (i == 1)) {
						flowtype.text = StringUtils.removeNFlow(data);
					} else {
						flowtype.text = StringUtils.removeHtmlFlow(data);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			newsTypeList.add(flowtype);
		}
		return newsTypeList;
	}

	/**
	 * A null or empty array gives an empty list. Parsing stops at the first failing element,
	 * keeping the images before it.
	 */
	public static ArrayList<Imgs> parseimgs(JSONArray jsonArray) {
		ArrayList<Imgs> listimgs = new ArrayList<Imgs>();
		if (null != jsonArray) {
			final int len = jsonArray.length();
			if (len < 1) {
				return listimgs;
			}
			for (int i = 0; i < len; i++) {
				try {
					JSONObject jsonImg = jsonArray.getJSONObject(i);
					Imgs img = parseimg(jsonImg);
					// This gif test is exact and case-sensitive. For a gif, img_url is replaced by
					// the "surl" value, while surl itself stays "".
					if ("gif".equals(img.format)) {
						if (jsonImg.has("surl")) {
							img.img_url = jsonImg.getString("surl");
						}
					}
					listimgs.add(img);
				} catch (Exception e) {
					LogFactory.createLog().e("JSONException e: "+e.toString());
			        break;
			    }
		    }
		}
		
		return listimgs;
	}

	/**
	 * Reads the compact keys fm, wd, hg, url and desc, and returns null if any read throws.
	 */
	public static Imgs parseimg(JSONObject json) {
		Imgs string = null;
		try {
			String id = "",format = "",url = "", desc = "";
			int width = 0, height = 0;

			if (json.has("fm")) {
				format = json.getString("fm");
			}
			if (json.has("wd")) {
				width = json.getInt("wd");
			}
			if (json.has("hg")) {
				height = json.getInt("hg");
			}
			if (json.has("url")) {
				url = json.getString("url");
				 if(url != null && url.length() > 0) {
					 // Takes the text between the first "id=" and the next "&": "x?id=abc&w=1"
					 // gives id "abc". id stays "" when "id=" is at index 0, is missing, or has no
					 // "&" after it.
					 int start = url.indexOf("id=");
					 int end = url.indexOf("&",start);
					 if(start > 0 && end > start) {
						 id = url.substring(start+"id=".length(),end);
					 }
				 }
			}
			if (json.has("desc")) {
				desc = json.getString("desc");
			}
			string = new Imgs(id, format, width, height, url,desc);
		} catch (Exception e) {
			LogFactory.createLog().e("解析imges数组json异常:"+e.toString());
		}
		return string;
	}

	/**
	 * 
	 * @param json
	 * @return PushHeartInfos
	 * @throws JSONException
	 */
	public static PushHeartInfos parsePushs(JSONObject json)
			throws JSONException {
		// A null json gives null. Otherwise the result is an empty PushHeartInfos unless "info"
		// exists, and "info" must then be an object or getJSONObject throws.
		PushHeartInfos info = null;
		if (json == null) {
			info = null;
		} else {
			info = new PushHeartInfos();
			if (json.has("info")) {
				JSONObject jsonObject_info = json.getJSONObject("info");
				// A JSON null "data" is skipped here instead of making getJSONArray throw.
				if (jsonObject_info.has("data")
						&& !jsonObject_info.isNull("data")) {
					JSONArray jsonarray_withdata = jsonObject_info
							.getJSONArray("data");
					if (jsonarray_withdata != null) {
						for (int j = 0; j < jsonarray_withdata.length(); j++) {
							PushHeartInfo heartpack = parsePush(jsonarray_withdata
									.getJSONObject(j));
							info.getNewInfos().add(heartpack);// 每一款push的包

						}
					}
				}
				if (jsonObject_info.has("interval")) {
					// The int interval is widened to the long alarm field.
					info.setAlarm(jsonObject_info.getInt("interval"));// 下一次请求的间隔
				}
			}
		}
		return info;
	}

	/**
	 * A null argument gives null; any non-null object gives a pack, with absent keys left at
	 * defaults.
	 */
	public static PushHeartInfo parsePush(JSONObject info) throws JSONException {
		PushHeartInfo heartpack = null;
		if (info == null) {
			heartpack = null;
		} else {
			heartpack = new PushHeartInfo();
			if (info.has("type")) {
				heartpack.type = info.getInt("type");
			}
			if (info.has("action")) {
				heartpack.action = info.getInt("action");
			}

			if (info.has("title")) {
				heartpack.title = info.getString("title");
			}
			if (info.has("newstitle")) {
				heartpack.newstitle = info.getString("newstitle");
			}
			if (info.has("id")) {
				heartpack.id = info.getLong("id");
			}
			if (info.has("images")) {
				// Can be null when parseimg fails.
				heartpack.imgs = parseimg(info.getJSONObject("images"));
			}
			if (info.has("html")) {
				heartpack.link = info.getString("html");
			}
			if (info.has("src")) {
				heartpack.src = info.getString("src");
			}
			if (info.has("content")) {
				heartpack.contentDesc = info.getString("content");
			}
			if (info.has("invalid")) {
				heartpack.invalid = info.getLong("invalid");
			}
			// These three keys default to 0, "" and 0 instead of being left unset.
			heartpack.contentType = info.optInt("content_type", 0);
			heartpack.cpack = info.optString("cpack", "");
			heartpack.serverTime = info.optLong("server_time", 0);
			if (info.has("upack")){
				// Calling this parser therefore changes DataSdk state in addition to returning the
				// pack.
				DataSdk.setPushUpack(info.optString("upack"));
			}
			
		}

		return heartpack;
	}
	
	
	/**
	 * 解析示例：
	 * "topicer":{\"topicid\":200,\"title\":\"\","
			+ "\"isvote\":1,\"acount\":100,\"dcount\":100,\"adesc\":\"赞\","
			+ "\"dadesc\":\"踩\",\"type\":1}}
	 * @throws JSONException 
	 * */
	public static TopicDao parseTopic(String topicer) throws JSONException {
		// Null or empty text gives null. Malformed text makes the JSONObject constructor throw,
		// and that exception propagates through parsedetail.
		if (TextUtils.isEmpty(topicer)) {
			return null;
		}
		TopicDao topic = new TopicDao();
		JSONObject object = new JSONObject(topicer);
		if(object.has("topicid")){
			topic.topicId = object.getLong("topicid");
		}
		if(object.has("title")){
			topic.title = object.getString("title");
		}
		if(object.has("isvote")){
			topic.isVote = object.getLong("isvote");
		}
		if(object.has("acount")){
			topic.acount = object.getLong("acount");
		}
		if(object.has("dcount")){
			topic.dcount = object.getLong("dcount");
		}
		if(object.has("adesc")){
			topic.adesc = object.getString("adesc");
		}
		if(object.has("dadesc")){
			topic.dadesc = object.getString("dadesc");
		}
		if(object.has("type")){
			topic.type = object.getInt("type");
		}
		return topic;
	
	}
	/**"rssdata":"{\"isrss\":1,\"iconurl\":\"...\",
	  \"rssid\":1244,\"rssdesc\":\"...\",\"rssname\":\"...\"}",*/
	public static RssInfo parseRss(String rssinfo) throws JSONException {
		// Null or empty text gives null, and malformed text throws like parseTopic does.
		if (TextUtils.isEmpty(rssinfo)) {
			return null;
		}
		RssInfo rss = new RssInfo();
		JSONObject object = new JSONObject(rssinfo);
		// Server keys map to differently named fields: isrss to isSubs, iconurl to url, rssdesc to
		// itr.
		if(object.has("isrss")){
			rss.isSubs = object.getInt("isrss");
		}
		if(object.has("iconurl")){
			rss.url = object.getString("iconurl");
		}
		if(object.has("rssid")){
			rss.id = object.getInt("rssid");
		}
		if(object.has("rssdesc")){
			rss.itr = object.getString("rssdesc");
		}
		if(object.has("rssname")){
			rss.name = object.getString("rssname");
		}
		
		return rss;
	
	}
}
