/*
 * Builds a NewsDetailInfo from the news-detail response. parseNewsDetailInfo accepts only a
 * non-null object whose code is 200, then passes that same object to parseNewsDetailBody, so the
 * body fields sit at the top level beside code. parseNewsDetailBody copies each optional key only
 * when it is present, builds the paragraph list through parseParagraph, and reads
 * subscription_info through SubscriptionStatus. Key names come from NewsDetailKeys.
 */
package com.alnedex.model.detail;

import android.content.Context;

import com.alnedex.core.log.LogFactory;
import com.alnedex.se.model.flownew.Imgs;
import com.alnedex.se.model.subscription.SubscriptionStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailInfoParser {

	/**
	 * Returns null when json is null, when code is missing or not 200, or when code is not an int,
	 * because getInt throws and the exception is caught.
	 */
	public static NewsDetailInfo parseNewsDetailInfo(Context context, JSONObject json) {
		NewsDetailInfo item = null;
		try {
			if (json != null) {
				if (json.has(NewsDetailKeys.KEY_CODE) && json.getInt(NewsDetailKeys.KEY_CODE) == 200) {
					item = parseNewsDetailBody(context, json);
				}
			}
		} catch (JSONException e) {
			LogFactory.createLog().e("ParseNewsDetailInfo : " + e.toString());
		}

		return item;
	}

	/**
	 * Never returns null once the item is created. The get getters throw on a wrong type, so one
	 * bad value, such as a non-numeric favorite, leaves every later key unread; the order of these
	 * blocks therefore matters.
	 */
	public static NewsDetailInfo parseNewsDetailBody(Context context, JSONObject body) {
		NewsDetailInfo item = null;
		try {
			item = new NewsDetailInfo();
			// error_msg is only logged; it does not stop parsing.
			if (body.has(NewsDetailKeys.KEY_ERROR_MSG)) {
				String errorMsg = body.getString(NewsDetailKeys.KEY_ERROR_MSG);
				LogFactory.createLog().i("ParseNewsDetailInfo : " + errorMsg);
			}
			if (body.has(NewsDetailKeys.KEY_SERVER_TIME)) {
				item.serverTime = body.getString(NewsDetailKeys.KEY_SERVER_TIME);
			}
			if (body.has(NewsDetailKeys.KEY_UPACK)) {
				item.upack = body.getString(NewsDetailKeys.KEY_UPACK);
			}
			if (body.has(NewsDetailKeys.KEY_CPACK)) {
				item.cpack = body.getString(NewsDetailKeys.KEY_CPACK);
			}
			if (body.has(NewsDetailKeys.KEY_PUBLISH_TIME)) {
				item.publishTime = body.getString(NewsDetailKeys.KEY_PUBLISH_TIME);
			}
			if (body.has(NewsDetailKeys.KEY_SHARE_URL)) {
				item.shareUrl = body.getString(NewsDetailKeys.KEY_SHARE_URL);
			}
			if (body.has(NewsDetailKeys.KEY_FAVORITE)) {
				item.collectStatus = body.getInt(NewsDetailKeys.KEY_FAVORITE);
			}
			if (body.has(NewsDetailKeys.KEY_URL)) {
				item.url = body.getString(NewsDetailKeys.KEY_URL);
			}
			// An absent allow_comment is set explicitly to 0 (comments allowed).
			if (body.has(NewsDetailKeys.KEY_ALLOW_COMMENT)) {
				item.commentDisabled = body.getInt(NewsDetailKeys.KEY_ALLOW_COMMENT);
			}else{
				item.commentDisabled = 0;
			}
			// headimage is kept as a raw string in imgJson and is not parsed here.
			if (body.has(NewsDetailKeys.KEY_HEADIMAGE)) {
				item.imgJson = body.getString(NewsDetailKeys.KEY_HEADIMAGE);
			}
			if (body.has(NewsDetailKeys.KEY_TITLE)) {
				item.title = body.getString(NewsDetailKeys.KEY_TITLE);
			}
			if (body.has(NewsDetailKeys.KEY_SOURCE)) {
				item.source = body.getString(NewsDetailKeys.KEY_SOURCE);
			}

			if (body.has(NewsDetailKeys.KEY_T_SOURCE)) {
				item.tSource = body.getString(NewsDetailKeys.KEY_T_SOURCE);
			}

			if (body.has(NewsDetailKeys.KEY_SOURCE_TYPE)) {
				item.sourceType = body.getString(NewsDetailKeys.KEY_SOURCE_TYPE);
			}
			if (body.has(NewsDetailKeys.KEY_T_SOURCE)) {
				item.tSource = body.getString(NewsDetailKeys.KEY_T_SOURCE);
			}
            if (body.has(NewsDetailKeys.KEY_LOGO_URL)) {
                item.logoUrl = body.getString(NewsDetailKeys.KEY_LOGO_URL);
            }


			if (body.has(NewsDetailKeys.KEY_HTML_PARAGRAPHS)) {
				item.htmlParagraphs = body.getString(NewsDetailKeys.KEY_HTML_PARAGRAPHS);
			}
			// paragraphs stays null for an absent or empty array. An element that is not an object
			// throws, which stops the paragraph loop and also skips subscription_info.
			if (body.has(NewsDetailKeys.KEY_PARAGRAPHS)) {
				JSONArray paragraphs = body.getJSONArray(NewsDetailKeys.KEY_PARAGRAPHS);
				if (paragraphs.length() > 0) {
					item.paragraphs = new ArrayList<NewsDetailParagraph>();
					for (int i = 0, size = paragraphs.length(); i < size; i++) {
						NewsDetailParagraph paragraph = parseParagraph(paragraphs.getJSONObject(i));
						if (paragraph != null) {
							item.paragraphs.add(paragraph);
						}
					}
				}
			}
			if (body.has("subscription_info")){
				// optJSONObject gives null when the value is not an object, and that null is
				// passed on to createFrom.
				JSONObject subscriptionInfo = body.optJSONObject("subscription_info");
				item.subscriptionStatus = SubscriptionStatus.createFrom(subscriptionInfo);
			}
		} catch (JSONException e) {
			LogFactory.createLog().e("ParseNewsDetailInfo : " + e.toString());
		}

		return item;
	}

	/**
	 * Returns null only for a null input. A paragraph may carry any mix of text, image and video;
	 * a failure reading the image skips the video.
	 */
	public static NewsDetailParagraph parseParagraph(JSONObject paragraph) {
		NewsDetailParagraph item = null;
		if (paragraph != null) {
			item = new NewsDetailParagraph();
			try {
				if (paragraph.has(NewsDetailKeys.KEY_PARAGRAPH)) {
					item.text = paragraph.getString(NewsDetailKeys.KEY_PARAGRAPH);
				}
				if (paragraph.has(NewsDetailKeys.KEY_PARAGRAPH_IMAGE)) {
					item.image = Imgs.Parser.parse(paragraph.getJSONObject(NewsDetailKeys.KEY_PARAGRAPH_IMAGE));
				}
				if (paragraph.has(NewsDetailKeys.KEY_PARAGRAPH_VIDEO)) {
					item.video = VideoInfo.Parser.parse(paragraph.getJSONObject(NewsDetailKeys.KEY_PARAGRAPH_VIDEO));
				}
			} catch (JSONException e) {
				LogFactory.createLog().e("Parse Paragraphs : " + e.toString());
			}
		}
		return item;
	}

}
