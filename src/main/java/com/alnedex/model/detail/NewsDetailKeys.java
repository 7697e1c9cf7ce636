/*
 * Holds the JSON key names used by NewsDetailInfoParser for the news-detail response, its
 * paragraphs and image entries. The fields are public, static and non-final, so any assignment to
 * them changes what the parsers look up.
 */
package com.alnedex.model.detail;

public class NewsDetailKeys {

	/**
	 * parseNewsDetailInfo only parses the rest when this key holds the int 200.
	 */
	public static String KEY_CODE = "code";

	public static String KEY_ERROR_MSG = "error_msg";

	public static String KEY_SERVER_TIME = "server_time";

	public static String KEY_UPACK = "upack";

	public static String KEY_CPACK = "cpack";

	public static String KEY_SHARE_URL = "share_url";

	public static String KEY_FAVORITE = "favorite";

	public static String KEY_URL = "url";
	public static String KEY_PUBLISH_TIME = "publish_time";

	/**
	 * Its int value is stored in NewsDetailInfo.commentDisabled.
	 */
	public static String KEY_ALLOW_COMMENT = "allow_comment";

	public static String KEY_HEADIMAGE = "headimage";

	/**
	 * An array whose elements are objects keyed by paragraph, paragraph_image and paragraph_video.
	 */
	public static String KEY_PARAGRAPHS = "paragraphs";

	public static String KEY_PARAGRAPH = "paragraph";

	public static String KEY_PARAGRAPH_IMAGE = "paragraph_image";

	public static String KEY_PARAGRAPH_VIDEO = "paragraph_video";

	public static String KEY_TITLE = "title";

	public static String KEY_SOURCE = "source";

	public static String KEY_COMMENT_COUNT = "comment_count";

	public static String KEY_HTML_PARAGRAPHS = "html_paragraphs";

	//image
	public static String KEY_FORMAT = "format";
	public static String KEY_WIDTH = "width";
	public static String KEY_HEIGHT = "height";
	public static String KEY_IMG_URL = "img_url";

	public static String KEY_T_SOURCE = "t_source";

	public static String KEY_SOURCE_TYPE = "source_type";

    public static String KEY_LOGO_URL = "logourl";
}
