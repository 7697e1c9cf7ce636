/*
 * Holds one push notification read from JSON, together with its display style. The nested Parser
 * does the work. The String overload builds a JSONObject and hands it to the JSONObject overload.
 * That overload copies each key with opt getters and reads priority, layout and bg_color from a
 * nested "notification_style" object. It then passes the result through doAvoidNullException so
 * that String fields are never null. Errors are printed and swallowed, so callers get null for
 * null input or unparseable text, and a partly filled object if a read throws midway.
 */
package com.alnedex.se.model.flownew;

import org.json.JSONObject;

public class PushMessage {




	public String content_id;
	public String scenario;
	public int link_type;
	/**
	 * Raw text of the "link_type" key, kept alongside the int form stored in link_type.
	 */
	public String linkType;
	public int content_type;
	public String upack;
	public String cpack;
	public long serverTime;

	public String push_title;
	public String push_desc;
	public String title;
	public String publisher;
	public String link;
	public long offline_time;
	public long push_time;
	public int loading_list_page;
	public Imgs image;

	public int priority;
	public int layout;
	public String bg_color;

	public String scenario_target;

	@SuppressWarnings("unused")
	public static final class Parser {



		public static PushMessage parse(String jsonStr){
			if (jsonStr == null) {
				return null;
			}

			PushMessage push = null;
			try {
				// Malformed text makes this constructor throw; the catch below leaves push null,
				// and that null is what the caller gets.
				JSONObject jsonObj = new JSONObject(jsonStr);
				push = parse(jsonObj);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return push;
		}

		public static PushMessage parse(JSONObject jsonObj){
			if (jsonObj == null) {
				return null;
			}

			PushMessage push = new PushMessage();

			try {
				//content_id,scenario,upack,cpack,link_type,link
				push.content_id = jsonObj.optString("content_id", "");
				push.scenario = jsonObj.optString("scenario", "");
				push.link_type = FlowNewsinfo.Parser.s2int(jsonObj.optString("link_type", ""));
				push.linkType = jsonObj.optString("link_type", "");
				push.content_type = FlowNewsinfo.Parser.s2int(jsonObj.optString("content_type", ""));
				push.upack = jsonObj.optString("upack", "");
				push.cpack = jsonObj.optString("cpack", "");
				// optLong without a default yields 0 when the key is missing or not numeric; the
				// other optLong and optInt reads behave the same way.
				push.serverTime = jsonObj.optLong("server_time");

				push.push_title = jsonObj.optString("push_title", "");
				push.push_desc = jsonObj.optString("push_desc", "");
				push.title = jsonObj.optString("title", "");
				push.publisher = jsonObj.optString("publisher", "");
				push.link = jsonObj.optString("link", "");
				push.offline_time = jsonObj.optLong("offline_time");
				push.push_time = jsonObj.optLong("push_time");
				push.loading_list_page = jsonObj.optInt("loading_list_page");
				push.image = Imgs.Parser.parse(jsonObj.optJSONObject("image"));

				JSONObject notification_style_obj = jsonObj.optJSONObject("notification_style");
				// Without this object, priority and layout stay 0 and bg_color stays null until
				// the cleanup step sets it to "".
				if (notification_style_obj != null) {
					push.priority = notification_style_obj.optInt("priority");
					push.layout = notification_style_obj.optInt("layout");
					push.bg_color = notification_style_obj.optString("bg_color", "");
				}
				push.scenario_target = jsonObj.optString("scenario_target", "");

			} catch (Exception e) {
				e.printStackTrace();
			}

			//let's avoid null string.
			doAvoidNullException(push);

			return push;
		}

		/**
		 * Only String fields are normalised; numeric fields and image are left as they are, and a
		 * null argument is ignored.
		 */
		public static void doAvoidNullException(PushMessage push) {
			if (push == null) {
				return;
			}

			if (push.content_id == null) {
				push.content_id = "";
			}
			if (push.scenario == null) {
				push.scenario = "";
			}
			if (push.upack == null) {
				push.upack = "";
			}
			if (push.cpack == null) {
				push.cpack = "";
			}
			if (push.push_title == null) {
				push.push_title = "";
			}
			if (push.push_desc == null) {
				push.push_desc = "";
			}
			if (push.title == null) {
				push.title = "";
			}
			if (push.publisher == null) {
				push.publisher = "";
			}
			if (push.link == null) {
				push.link = "";
			}
			if (push.linkType == null) {
				push.linkType = "";
			}
			if (push.bg_color == null) {
				push.bg_color = "";
			}
			if (push.scenario_target == null) {
				push.scenario_target = "";
			}
		}
	}
}
