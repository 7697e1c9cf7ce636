/*
 * Collects the string keys shared across the SDK: response and request field names, push and
 * update fields, callback parameter names and cookie names. Every member is a public static final
 * String initialised with a constant, so the compiler copies each value into the classes that use
 * it. A changed value therefore only reaches those classes once they are recompiled. Many
 * constants share the same text, and because equal constant strings are interned, both equals and
 * == treat such pairs as one key.
 */
package com.alnedex.se.config;

public class KeyString {
    /**
     * 兴趣新闻数据
     */
    public static final String COMMENT_IUP = "iup";
    /**
     * Same text as UHURL further down, so either one reads or writes the same field.
     */
    public static final String COMMENT_UHURL = "uhurl";


    /**
     * 活动兴趣数据
     */
    public static final String INTEREST_NAME = "name";
    public static final String INTEREST_SEQ = "seq";
    /**
     * Shares "ver" with PUSH_VER and with the ver cookie that WebViewToolsBiz writes under a name
     * it spells out itself.
     */
    public static final String INTEREST_VER = "ver";
    public static final String INTEREST_SUBMITTED = "isSubmit";
    public static final String INTEREST_FEEDBACK_NAME = "feedbackName";
    public static final String INTEREST_FEEDBACK_ID = "feedbackId";


    /**
     * Same "name" as INTEREST_NAME and SUB_RECOMMEND_NAME, so a map keyed by any of them holds a
     * single entry for all three.
     */
    public static final String XB_DETAIL_NAME = "name";
    /**
     * Same "tm" as SERVER_TIME. WebViewToolsBiz also writes a tm cookie holding the current
     * millisecond time, spelling the name itself.
     */
    public static final String TIME_KEY = "tm";
    public static final String GET_GTIME_KEY = "gtm";

    public static final String GIF = "gif";
    public static final String HTML = "html";

    public static final String UA_KEY = "ua";
    public static final String TOPIC = "topicer";
    /**
     * Same "data" as RESPONSE_DATA.
     */
    public static final String DATA = "data";

    public static final String FROM_OPEN_ORIGINAL = "from_open_original";
    public final static String DESC = "desc";
    public final static String INFO = "info";
    public final static String INFOID = "infoid";

    public static final String UHURL = "uhurl";

    public static final String ISCOMM_KEY = "iscomm";
    /**
     * 文章正文
     **/
    public static final String CONTENT = "content";

    public static final String COMMNUM_KEY = "commnum";

    /**
     * 判断新闻是否已添加到稍后阅读
     **/
    public static final String STORE = "thru_store";

    /**
     * 回调
     **/
    public static final String onSuccess = "onSuccess";
    /**
     * 回传的参数
     **/
    public static final String CONTEXT_PK_NAME = "CONTEXT_PK_NAME";
    /**
     * These values repeat their constant names in capitals, unlike the lower-case field names used
     * elsewhere in this class.
     */
    public static final String APP_NAME = "APP_NAME";
    public static final String VERSION_NAME = "VERSION_NAME";
    public static final String HOST = "HOST";
    public static final String SMART_HOST = "SMART_HOST";
    public static final String PUSH_HOST = "PUSH_HOST";
    public static final String TOPIC_HOST = "TOPIC_HOST";
    public static final String DEBUG_MODE = "DEBUG_MODE";
    /**
     * 自动生成Key值，例如mtime
     **/
    public static final String STRINGTIME_KEY = "Stringtime";
    public static final String POST_ENCRYPTION_KEY = "YOUR_POST_ENCRYPTION_KEY";

    /**
     * 通知栏
     **/
    public static final String PUSH_NOTIFICATION_STYLE = "notification_style";
    public static final String PUSH_INTERVAL_TIME = "interval";
    public static final String PUSH_BG_COLOR = "bg_color";
    public static final String PUSH_LAYOUT = "layout";
    public static final String PUSH_CMD = "cmd";
    public static final String PUSH_PRIORITY = "priority"; //通知消息优先级
    public static final String PUSH_VER = "ver"; //ver

    /**
     * 分享
     **/
    public final static String PHONE_KEY = "phone";
    /**
     * uid also names the first cookie WebViewToolsBiz writes, although that class spells the name
     * itself.
     */
    public final static String UID_KEY = "uid";
    public final static String NICK_NAME_KEY = "username";
    public final static String HEADIMG_KEY = "headimg";
    public final static String OPEN_ID_KEY = "openid";

    public static final String BP_KEY = "bp";
    /**
     * WebViewToolsBiz uses this as the cookie name for a non-empty opw, written after any type 1
     * cookies.
     */
    public static final String OPW_KEY = "opw";
    /**
     * WebViewToolsBiz writes a cookie under this name only when MustParam returns a non-empty
     * local token.
     */
    public static final String LTK_KEY = "ltk";

    /**
     * header
     **/
    public static final String MINID_KEY = "minid";
    public static final String MD5 = "md5";
    public static final String UTF_8 = "utf-8";
    public static final String SERVER_KEY = "server";
    /**
     * Same "tm" as TIME_KEY.
     */
    public static final String SERVER_TIME = "tm";

    public static final String MAXID_KEY = "maxid";
    public static final String LABELCOLOR_KEY = "labelcolor";
    public static final String LABEL_URL = "labelurl";
    public static final String LABEl_KEY = "label";
    public static final String SLABEL_KEY = "slabel";
    public static final String INVALID_KEY = "invalid";
    public static final String SIZE = "size";
    public static final String SUB_MINID = "minid";
    public static final String SUB_MAXID = "maxid";
    public static final String SUB_TIME = "subtm";
    public static final String SUB_UPDATE = "update";
    public static final String SUB_MINE_ARRAY = "array";
    public static final String SUB_RSSFLAG = "rssflag";
    /**
     * "isrss" is defined twice, here and as RSS_ISRSS.
     */
    public static final String SUB_ISRSS = "isrss";
    public static final String SUB_BANNERURL = "bannerurl";
    /**
     * "iconurl" is shared by SUB_ICONURL, RSS_ICON and SUB_RECOMMEND_ICONURL.
     */
    public static final String SUB_ICONURL = "iconurl";
    public static final String SUB_TYPENAME = "typename";
    public static final String SUB_CHANNEL = "channel";
    public static final String RSS_ISRSS = "isrss";
    public static final String RSS_ID = "rssid";
    public static final String RSS_NAME = "rssname";
    public static final String RSS_ICON = "iconurl";
    public static final String RSS_DESC = "rssdesc";
    public static final String SUB_RSSTIME = "rsstm";
    /**
     * surl
     *
     */
    public static final String SURL_KEY = "surl";
    public static final String BANNER_KEY = "banner";
    /**
     * "type" is shared with TYPE_KEY and TOPIC_TYPE.
     */
    public static final String SUB_RECOMMEND_TYPE = "type";
    public static final String SUB_RECOMMEND_NAME = "name";
    public static final String SUB_RECOMMEND_ICONURL = "iconurl";
    public static final String SUB_RECOMMEND_RINFO = "rinfo";
    public static final String SUB_RECOMMEND_CINFO = "cinfo";

    public static final String PGN = "pgn";
    public final static String SEARCH_KEYWORD = "word";
    public final static String LINK_KEY = "link";
    /**
     * "title" appears under TITLE_KEY, TITLE, UPDATE_TITLE and TOPIC_TITLE.
     */
    public final static String TITLE_KEY = "title";
    public final static String RECOMMEND_KEY = "recommend";
    /**
     * FORMATS_KEY is "format" and FORMAT_KEY is "fm", so despite their similar names they are not
     * interchangeable.
     */
    public static final String FORMATS_KEY = "format";
    public static final String FORMAT_KEY = "fm";
    public static final String WIDTH_KEY = "wd";
    public static final String HEIGHT_KEY = "hg";
    public static final String ABS_COUNT = "absCount";
    public final static String IMSG_KEY = "imsg";
    public final static String NEWS_TITLE_KEY = "newstitle";

    public final static String RF_KEY = "rf";

    public final static String CODE = "code";
    public final static String MSG_KEY = "msg";

    public final static String SUM_KEY = "sum";
    public final static String NEWS_RSS = "rssdata";
    public final static String URL_KEY = "url";
    public final static String SRC_KEY = "src";
    /**
     * IMGES_KEY is "imgs" while IMGES_KEYS is "images", so the plural of the name does not follow
     * the value.
     */
    public final static String IMGES_KEY = "imgs";
    public final static String IMGES_KEYS = "images";
    public final static String IMGE_KEY = "img";
    public final static String HASH_KEY = "hash";
    /**
     * Same "rssid" as RSS_ID.
     */
    public final static String RSSID_KEY = "rssid";
    public static final String RESPONSE_DATA = "data";
    /**
     * Same "array" as SUB_MINE_ARRAY.
     */
    public static final String RESPONSE_ARRAY = "array";
    public static final String NEWS_PUBLISHER = "publisher";
    public final static String STATUS_KEY = "status";

    /**
     * 标题
     **/
    public static final String TITLE = "title";
    /**
     * type
     **/
    public static final String TYPE_KEY = "type";

    /**
     * 图片url
     **/
    public static final String ICON_KEY = "icon";
    /**
     * 新闻的id
     **/
    public static final String ID_KEY = "id";


    /**
     * 更新
     **/
    public static final String UPV = "target_version";
    /**
     * UPV and UPDATE_TARGET_VERSION_NAME share "target_version", and VCODE and
     * UPDATE_TARGET_VERSION_CODE share "target_vercode".
     */
    public static final String VCODE = "target_vercode";
    public static final String UPDATE_TARGET_VERSION_NAME = "target_version";
    public static final String UPDATE_TARGET_VERSION_CODE = "target_vercode";
    public static final String UPDATE_PACKAGE_NAME = "package_name";
    public static final String UPDATE_DESC = "desc";
    /**
     * "desc" is held by DESC, UPDATE_DESC and DESC_KEY alike.
     */
    public static final String DESC_KEY = "desc";
    public static final String ACTION_KEY = "action";
    public static final String UPDATE_TITLE = "title";
    /**
     * Same "url" as URL_KEY.
     */
    public static final String UPDATE_URL = "url";
    /**
     * FORCE holds "action", the same text as ACTION_KEY, so both look up one field.
     */
    public static final String FORCE = "action";
    public static final String UPDATE_TARGET_PROMOTION = "target_promotion";

    public final static String CNUM_KEY = "cnum";
    public final static String NEWS_CONTENT_ID = "content_id";
    public final static String ACOUNT_KEY = "acount";
    /**
     * Same "acount" as ACOUNT_KEY. TOPIC_DCOUNT, TOPIC_DADESC and TOPIC_ADESC likewise repeat
     * DCOUNT_KEY, DADESC_KEY and ADESC_KEY.
     */
    public final static String TOPIC_ACOUNT = "acount";
    public final static String TOPIC_DCOUNT = "dcount";
    public final static String TOPIC_DADESC = "dadesc";
    public final static String TOPIC_ADESC = "adesc";
    public final static String IFREAD_KEY = "ifread";
    public static final String ITYPE_KEY = "itype";
    public final static String TOPIC_ID = "topicid";
    public final static String USER_ID = "userid";
    public final static String TOPIC_TITLE = "title";
    public final static String TOPIC_TYPE = "type";
    public final static String TOPIC_IS_VOTE = "isvote";

    public final static String DADESC_KEY = "dadesc";
    public final static String DCOUNT_KEY = "dcount";
    public final static String ADESC_KEY = "adesc";
    public static final String HEAD_KEY = "headpic";
    public static final String HURl_KEY = "hurl";

    /**
     * 评论
     **/
    public static final String COM_KEY = "com";
    public static final String COUNT_KEY = "count";
    public final static String CLICK_KEY = "click";
    public final static String COMMENT_USERID = "user_id";
    public final static String KEY_VIEW_MODE = "view_mode";
    /**
     * Same "id" as ID_KEY.
     */
    public final static String COMMENT_ID = "id";
    /**
     * Same "content" as CONTENT.
     */
    public static final String COMMENT_CONTENT = "content";
    public static final String COMMENT_LIKE = "like";
    /**
     * READNUM_KEY and RNUM_KEY both name "rnum".
     */
    public final static String READNUM_KEY = "rnum";
    public final static String RNUM_KEY = "rnum";/*网络请求实际请求的资讯条数*/

    public static final String AB_CODE = "abCode";
    public static final String AB_DESCRIPTION = "abDescription";
    public static final String AB_ICON = "abIcon";
    public static final String AB_ID = "abId";
    public static final String AB_LANGUAGE = "abLanguage";
    public static final String AB_NAME = "abName";
    public static final String AB_PRODUCT_ID = "abProductId";

    public final static String COLLECT_KEY = "collect";
    /**
     * The value is "stm" rather than "tm", so it does not collide with TIME_KEY or SERVER_TIME.
     */
    public final static String COLLECT_TIME_KEY = "stm";
    public final static String READ_TIME_KEY = "rtm";

    /**
     * 调查
     **/
    public static final String BALLOTS = "ballots";
    /**
     * 兴趣推荐
     **/
    public static final String XZYJ_URL = "xzyjurl";

    /**
     * 手动刷新
     **/
    public static final String ISUSER = "isUserRequest";

}
