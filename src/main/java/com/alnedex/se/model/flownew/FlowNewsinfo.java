/*
 * Holds one news-feed item, filled either from a JSON object by the nested Parser.parse or rebuilt
 * from an Android Parcel that writeToParcel wrote in the same field order. Two sets of fields live
 * side by side: the newer server fields (content_id, display, link_type, url) and the older list
 * fields (id, type, action, html). compatNewToOld derives the older set from the newer one at the
 * end of parsing, and compatOldToNew goes the other way. The collected flag is kept in step with
 * the attached newsDetailInfo on every get and set. doAvoidNullException turns null strings into
 * "" both at construction and after parsing, and banner items nest further FlowNewsinfo objects in
 * bannerList, which are parsed and parceled recursively.
 */
package com.alnedex.se.model.flownew;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnedex.core.utils.StringUtils;
import com.alnedex.model.detail.NewsDetailInfo;
import com.alnedex.model.detail.NewsDetailInfoParser;
import com.alnedex.model.detail.VideoInfo;
import com.alnedex.se.model.subscription.SubscriptionStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Flow新闻信息
 */
public class FlowNewsinfo extends BaseDetail implements Serializable, Cloneable {

    // 广告类型常量
    public    static final int      TYPE_AD                     = 7;
    /**
     * The ad constants are compared against display, not type, in isAd; display holds the s2int
     * result, so a server value "0xF" becomes 15 and matches TYPE_AD_STYLE_4.
     */
    public   static  final  int   TYPE_AD_STYLE_2           = 9;
    public   static  final  int   TYPE_AD_STYLE_3           = 11;
    public   static  final  int   TYPE_AD_STYLE_4           = 15;
    public   static  final  int   TYPE_AD_STYLE_5           = 17;

    public   static final int     TYPE_WEATHER      = 19;

    // 兴趣词
    public static final int  INTEREST_KEYWORDS = 13;

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable across class changes as
     * long as it is left unchanged.
     */
    private static final long serialVersionUID = 5471607912559474963L;

    public String displayStr;
    public String linkType;

    // ----------------------------------------List类使用---------------------------------------------------
    public long id;
    /**
     * getTime derives its text from tm on every call.
     */
    public long tm;
    public String tmString;
    public long rtm;
    public long stm;
    public long gtm;
    /**
     * Older display code; compatNewToOld sets it from display, for example display 0x02 gives type
     * 2, and other display values leave it as it was.
     */
    public int type;
    public Imgs icon;
    public String desc;
    /**
     * Older link code; compatNewToOld sets it from link_type, for example link_type 0x10 gives
     * action 1 and 0x20 gives -1.
     */
    public int action;
    /**
     * compatNewToOld overwrites this with url, and compatOldToNew copies it back into url.
     */
    public String html; // 原始新闻 Url 地址
    public boolean com;
    public String time; // 时间
    public String Stringtime;
    public String ua;
    public String rf;
    public int bp;
    public String opw;
    public int ifread;

    public String label;
    public String labelcolor;
    public String labelUrl;
    public int itype;

    public String rssName; // 媒体的新闻来源名称
    public String rssIconUrl; // 媒体的头像 icon
    public int rssid = 0;
    public int ifshowtime = 0;
    public int ifShowDate = 0;
    public long acount; // 赞数
    public long dcount; // 踩数
    public String adesc; // 赞数文案
    public String dadesc; // 踩数文案

    public int isVote; // 投票状态
    public long showtime;

    public ArrayList<String> keyWords;

    /**
     * Parsed from the same JSON object as the list fields; getIsCollected, setIsCollected and
     * getShareUrlAsPossible read or write it when it is not null.
     */
    public NewsDetailInfo newsDetailInfo;
    public VideoInfo list_video;

    public boolean isOffline; // Is it offline news
    // -------------------------------------------------------------------------------------------------------
    private boolean isCollected = false; // 是否已收藏

    // ------------------------------ use to add banner  -----------------------------------------
    public ArrayList<FlowNewsinfo> bannerList; // News for banner list

    // ----------------------------- use to add subscription ----------------------------------
    public SubscriptionStatus subscriptionStatus;

    public String scenario;
    public String content_id;
    /**
     * Parsed as hexadecimal text through s2int, so "10" is stored as 16.
     */
    public int content_type;
    public String title;
    public String translationTitle; // 翻译后的标题
    public String author;
    public String summary;
    public int body_size;
    /**
     * Stored as the decimal text of a long, so a missing key gives "0" rather than "".
     */
    public String publish_time;
    public long server_time;
    /**
     * Parsed as hex by s2int; it drives isAd, isInterestWords, the banner case 0x80, the video
     * case 0x1000 and the type mapping in compatNewToOld.
     */
    public int display;
    /**
     * Stays null when the key is absent or the array is empty; otherwise it holds only the entries
     * that Imgs.Parser.parse did not return as null.
     */
    public ArrayList<Imgs> list_images;
    public Imgs headimage;
    public String source;
    public String url;
    public String link;
    public String originalurl;
    /**
     * Hex-parsed like display; compatNewToOld maps it onto action.
     */
    public int link_type;
    public int flag;
    public int top;
    public int top_ttl;
    /**
     * Filled by splitting on "/", so "a/b" gives two entries and a missing key gives a one-element
     * array holding "".
     */
    public String[] keywords;
    public String[] categories;
    public int news_score;
    public int social_score;
    public int erotic_score;
    public int click_count;
    public int like_count;
    public int dislike_count;
    public int is_liked;
    public int share_count;
    public int comment_count;
    public String cpack;
    public String cpid;

    /**
     * When this is empty, getShareUrlAsPossible falls back to newsDetailInfo.shareUrl.
     */
    public String share_url;

    public int loading_list_page;
    public int label_switch;
    public int displayCount;

    public String t_source;
    public String source_type;
    public String logourl; // 媒体用户头像地址

    /**
     * createFromParcel delegates to the Parcel constructor; the same CREATOR rebuilds each
     * bannerList entry through createTypedArrayList.
     */
    public static final Parcelable.Creator<FlowNewsinfo> CREATOR = new Parcelable.Creator<FlowNewsinfo>() {
        @Override
        public FlowNewsinfo createFromParcel(Parcel source) {
            return new FlowNewsinfo(source);
        }

        @Override
        public FlowNewsinfo[] newArray(int size) {
            return new FlowNewsinfo[size];
        }
    };

    public FlowNewsinfo() {
        super();

        // Turns the null string fields of a new object into "" so callers can read them without
        // null checks; Parser.parse relies on this for fields it never sets.
        Parser.doAvoidNullException(this);
    }

    /**
     * Reads in exactly the order writeToParcel writes, beginning with super(in) to mirror
     * super.writeToParcel; a field added to one method must go in the same position in the other,
     * or every later read is shifted.
     */
    protected FlowNewsinfo(Parcel in) {
        super(in);
        this.id = in.readLong();
        this.tm = in.readLong();
        this.tmString = in.readString();
        this.rtm = in.readLong();
        this.stm = in.readLong();
        this.gtm = in.readLong();
        this.type = in.readInt();
        this.icon = in.readParcelable(Imgs.class.getClassLoader());
        this.desc = in.readString();
        this.action = in.readInt();
        this.html = in.readString();
        this.com = in.readByte() != 0;
        this.time = in.readString();
        this.Stringtime = in.readString();
        this.ua = in.readString();
        this.rf = in.readString();
        this.bp = in.readInt();
        this.opw = in.readString();
        this.ifread = in.readInt();
        this.label = in.readString();
        this.labelcolor = in.readString();
        this.labelUrl = in.readString();
        this.itype = in.readInt();
        this.rssid = in.readInt();
        this.rssName = in.readString();
        this.rssIconUrl = in.readString();
        this.ifshowtime = in.readInt();
        this.ifShowDate = in.readInt();
        this.acount = in.readLong();
        this.dcount = in.readLong();
        this.adesc = in.readString();
        this.dadesc = in.readString();
        this.isVote = in.readInt();
        this.showtime = in.readLong();
        // Pairs with writeStringList in writeToParcel; keywords and categories further down are
        // separate String arrays.
        this.keyWords = in.createStringArrayList();
        this.isCollected = in.readByte() != 0;

        this.scenario = in.readString();
        this.content_id = in.readString();
        this.content_type = in.readInt();
        this.title = in.readString();
        this.translationTitle = in.readString();
        this.author = in.readString();
        this.summary = in.readString();
        this.body_size = in.readInt();
        this.publish_time = in.readString();
        this.server_time = in.readLong();
        this.display = in.readInt();
        this.list_images = in.createTypedArrayList(Imgs.CREATOR);
        this.headimage = in.readParcelable(Imgs.class.getClassLoader());
        this.source = in.readString();
        this.url = in.readString();
        this.link = in.readString();
        this.originalurl = in.readString();
        this.link_type = in.readInt();
        this.flag = in.readInt();
        this.top = in.readInt();
        this.top_ttl = in.readInt();
        this.keywords = in.createStringArray();
        this.categories = in.createStringArray();
        this.news_score = in.readInt();
        this.social_score = in.readInt();
        this.erotic_score = in.readInt();
        this.click_count = in.readInt();
        this.like_count = in.readInt();
        this.dislike_count = in.readInt();
        this.is_liked = in.readInt();
        this.share_count = in.readInt();
        this.comment_count = in.readInt();
        this.cpack = in.readString();
        this.cpid = in.readString();
        this.share_url = in.readString();

        // Rebuilds nested banner items recursively through this class's own CREATOR.
        this.bannerList = in.createTypedArrayList(FlowNewsinfo.CREATOR);

        this.newsDetailInfo = in.readParcelable(NewsDetailInfo.class.getClassLoader());
        this.list_video = in.readParcelable(VideoInfo.class.getClassLoader());

        this.loading_list_page = in.readInt();
        this.label_switch = in.readInt();
        this.displayCount = in.readInt();
        this.isOffline = in.readByte() != 0;

        this.t_source = in.readString();
        this.source_type = in.readString();
        this.logourl = in.readString();

        // isPush, scenario_target and videoId are declared at the end of the class, but they are
        // still read here, in this position of the sequence.
        this.isPush = in.readByte() != 0;
        this.scenario_target = in.readString();
        this.videoId = in.readString();
        this.subscriptionStatus = in.readParcelable(SubscriptionStatus.class.getClassLoader());
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Re-reads the state from newsDetailInfo on every call when one is attached: collectStatus 1
     * gives true, and any other value, such as 0 or 2, gives false.
     */
    public boolean getIsCollected() {
        if (newsDetailInfo != null) {   // 与详情的收藏状态同步
            isCollected = newsDetailInfo.collectStatus == 1;
        }
        return isCollected;
    }

    /**
     * Writes 1 or 0 into the attached newsDetailInfo so the list item and the detail report the
     * same state afterwards.
     */
    public void setIsCollected(boolean isCollected) {
        this.isCollected = isCollected;

        if (newsDetailInfo != null) { // 与详情的收藏状态同步
            newsDetailInfo.collectStatus = isCollected ? 1 : 0;
        }
    }

    /**
     * Overwrites the time field on each call with StringUtils.commentTime(tm), and returns "" when
     * the helper reports that text as empty.
     */
    public String getTime() {
        time = StringUtils.commentTime(tm);
        return StringUtils.isNotEmpty(time) ? time : "";
    }

    /**
     * Tests display against the five ad constants; display 9 matches TYPE_AD_STYLE_2, while
     * display 13 is INTEREST_KEYWORDS instead.
     */
    public boolean isAd() {
        return display == TYPE_AD || display == TYPE_AD_STYLE_2 || display == TYPE_AD_STYLE_3 || display == TYPE_AD_STYLE_4 || display == TYPE_AD_STYLE_5;
    }

    public boolean isInterestWords() {
        return display == INTEREST_KEYWORDS;
    }

    /**
     * 获取原始url
     *
     * @return
     */
    public String getOriginalurlOrUrl() {
        // Prefers originalurl; when it is null or has length zero, url is returned as it stands.
        return (originalurl != null && originalurl.length() != 0) ? originalurl : url;
    }

    /**
     * 获取url
     *
     * @return
     */
    public String getUrl() {
        // The reverse preference of getOriginalurlOrUrl: url first, with TextUtils.isEmpty
        // covering both null and "", then originalurl.
        return TextUtils.isEmpty(url) ? originalurl : url;
    }

    /**
     * 获取share_url
     *
     * @return
     */
    public String getShareUrlAsPossible() {
        // Uses the detail's shareUrl only when share_url is empty and a detail is attached;
        // otherwise it returns share_url as stored, even when that is empty.
        if ((share_url == null || share_url.length() == 0) && newsDetailInfo != null) {
            // 没有分享的url时，使用详情返回的share_url，即 newsDetailInfo.shareUrl
            return newsDetailInfo.shareUrl;
        } else {
            return share_url;
        }
    }


    /**
     * 新接口转换至旧接口的数据， 在列表获取数据后，进行数据兼容处理
     */
    public void compatNewToOld() {
        // Runs at the end of Parser.parse, after the new fields are filled, so every parsed item
        // also carries the older action, type, html and id.
        try {
            // Each link_type value checked here sets action; 0x01 and 0x08 both give 2, and any
            // unlisted value leaves action unchanged.
            if (link_type == 0x01) {
                action = 2;
            } else if (link_type == 0x02 || link_type == 0x04) {
                action = 0;
            } else if (link_type == 0x08) {
                action = 2;
            } else if (link_type == 0x10){
                action = 1;
            } else if (link_type == 0x20) {
                action = -1;
            }
            // Only display values 0x01, 0x02, 0x08, 0x10 and 0x100 change type, giving 3, 2, 1, 4
            // and 6.
            if (display == 0x01) {
                type = 3;
            } else if (display == 0x02) {
                type = 2;
            } else if (display == 0x08) {
                type = 1;
            } else if (display == 0x10) {
                type = 4;
            } else if (display == 0x100) {
                type = 6;
            }
            // html mirrors url, so the older field points at the same address after conversion.
            html = url;
            // Long.valueOf throws on an empty or non-numeric content_id, which then leaves only id
            // unchanged.
            id = Long.valueOf(content_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 旧接口转换至新接口的数据
     */
    public void compatOldToNew() {
        // Rebuilds content_id as the decimal text of id, so id 42 becomes "42".
        try {
            content_id = "" + id;

            // action 0, 1 and 2 give link_type 0x2, 0x10 and 0x1; any other action keeps the
            // current link_type.
            if (action == 0) {
                link_type = 0x2;
            } else if (action == 1) {
                link_type = 0x10;
            } else if (action == 2) {
                link_type = 0x1;
            }

            // type 1, 2, 3, 4 and 6 set display to 0x8, 0x2, 0x1, 0x40 and 0x100.
            if (type == 1) {
                display = 0x8;
            } else if (type == 2) {
                display = 0x2;
            } else if (type == 3) {
                display = 0x1;
            } else if (type == 4) {
                display = 0x40;
            } else if (type == 5) {
            } else if (type == 6) {
                display = 0x100;
            } else if (type == 7) {
            }
            // Copies the older html back into url.
            url = html;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints most fields for debugging; isPush, scenario_target, videoId and subscriptionStatus
     * are not included.
     */
    @Override
    public String toString() {
        return "FlowNewsinfo{" + "id=" + id + ", tm=" + tm + ", tmString='" + tmString + '\'' + ", rtm=" + rtm
                + ", stm=" + stm + ", gtm=" + gtm + ", type=" + type + ", icon=" + icon + ", desc='" + desc + '\'' + ", action=" + action +
                ", html='" + html + '\'' + ", com=" + com + ", time='" + time + '\'' + ", Stringtime='" + Stringtime + '\'' + ", ua='" + ua + '\'' + ", rf='" + rf + '\''
                + ", bp=" + bp + ", opw='" + opw + '\'' + ", ifread=" + ifread + ", label='" + label + '\'' + ", labelcolor='" + labelcolor + '\'' + ", labelUrl='" + labelUrl + '\'' + ", itype=" + itype + ", rssid=" + rssid + ", rssName='"
                + rssName + '\'' + ", rssIconUrl='" + rssIconUrl + '\'' + ", ifshowtime=" + ifshowtime + ", ifShowDate=" + ifShowDate + ", acount=" + acount + ", dcount=" + dcount + ", adesc='"
                + adesc + '\'' + ", dadesc='" + dadesc + '\'' + ", isVote=" + isVote + ", showtime=" + showtime + ", keyWords=" + keyWords + ", isCollected="
                + isCollected + ", scenario='" + scenario + '\'' + ", content_id='" + content_id + '\'' + ", content_type=" + content_type + ", title='"
                + title + '\'' + ", translationTitle='" + translationTitle + '\'' +", author='" + author + '\'' + ", summary='" + summary + '\'' + ", body_size=" + body_size + ", publish_time='"
                + publish_time + '\'' + ", server_time=" + server_time + ", display=" + display + ", list_images=" + list_images + ", headimage=" + headimage
                + ", source='" + source + '\'' + ", url='" + url + '\'' + ", originalurl='" + originalurl + '\'' + ", link_type=" + link_type + ", flag=" + flag
                + ", top=" + top + ", top_ttl=" + top_ttl + ", keywords=" + Arrays.toString(keywords) + ", categories=" + Arrays.toString(categories) + ", news_score=" + news_score
                + ", social_score=" + social_score + ", erotic_score=" + erotic_score + ", click_count=" + click_count + ", like_count=" + like_count + ", dislike_count="
                + dislike_count + ", is_liked=" + is_liked + ", share_count=" + share_count + ", comment_count=" + comment_count + ", cpack='" + cpack + '\'' + ", cpid='" + cpid
                + '\'' + ", share_url='" + share_url + '\'' + ", bannerList=" + bannerList
                + ", newsDetailInfo=" + newsDetailInfo + ", list_video=" + list_video
                + ", label_switch=" + label_switch + ", loading_list_page=" + loading_list_page + ", displayCount=" + displayCount + ", isOffline=" + isOffline + ", t_source='" + t_source + '\'' + ", source_type='" + source_type + '\'' + ", logourl='" + logourl + '\'' + '}';
    }

    /**
     * Zero means the parceled content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads, starting with the superclass part; see
     * that constructor before changing any line.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.id);
        dest.writeLong(this.tm);
        dest.writeString(this.tmString);
        dest.writeLong(this.rtm);
        dest.writeLong(this.stm);
        dest.writeLong(this.gtm);
        dest.writeInt(this.type);
        dest.writeParcelable(this.icon, flags);
        dest.writeString(this.desc);
        dest.writeInt(this.action);
        dest.writeString(this.html);
        dest.writeByte(this.com ? (byte) 1 : (byte) 0);
        dest.writeString(this.time);
        dest.writeString(this.Stringtime);
        dest.writeString(this.ua);
        dest.writeString(this.rf);
        dest.writeInt(this.bp);
        dest.writeString(this.opw);
        dest.writeInt(this.ifread);
        dest.writeString(this.label);
        dest.writeString(this.labelcolor);
        dest.writeString(this.labelUrl);
        dest.writeInt(this.itype);
        dest.writeInt(this.rssid);
        dest.writeString(this.rssName);
        dest.writeString(this.rssIconUrl);
        dest.writeInt(this.ifshowtime);
        dest.writeInt(this.ifShowDate);
        dest.writeLong(this.acount);
        dest.writeLong(this.dcount);
        dest.writeString(this.adesc);
        dest.writeString(this.dadesc);
        dest.writeInt(this.isVote);
        dest.writeLong(this.showtime);
        // Written as a string list so the constructor can read it back with createStringArrayList.
        dest.writeStringList(this.keyWords);
        dest.writeByte(this.isCollected ? (byte) 1 : (byte) 0);

        dest.writeString(this.scenario);
        dest.writeString(this.content_id);
        dest.writeInt(this.content_type);
        dest.writeString(this.title);
        dest.writeString(this.translationTitle);
        dest.writeString(this.author);
        dest.writeString(this.summary);
        dest.writeInt(this.body_size);
        dest.writeString(this.publish_time);
        dest.writeLong(this.server_time);
        dest.writeInt(this.display);
        dest.writeTypedList(this.list_images);
        dest.writeParcelable(this.headimage, flags);
        dest.writeString(this.source);
        dest.writeString(this.url);
        dest.writeString(this.link);
        dest.writeString(this.originalurl);
        dest.writeInt(this.link_type);
        dest.writeInt(this.flag);
        dest.writeInt(this.top);
        dest.writeInt(this.top_ttl);
        dest.writeStringArray(this.keywords);
        dest.writeStringArray(this.categories);
        dest.writeInt(this.news_score);
        dest.writeInt(this.social_score);
        dest.writeInt(this.erotic_score);
        dest.writeInt(this.click_count);
        dest.writeInt(this.like_count);
        dest.writeInt(this.dislike_count);
        dest.writeInt(this.is_liked);
        dest.writeInt(this.share_count);
        dest.writeInt(this.comment_count);
        dest.writeString(this.cpack);
        dest.writeString(this.cpid);
        dest.writeString(this.share_url);

        // Each banner item is written through its own writeToParcel, recursively.
        dest.writeTypedList(this.bannerList);

        dest.writeParcelable(this.newsDetailInfo, flags);
        dest.writeParcelable(this.list_video, flags);

        dest.writeInt(this.loading_list_page);
        dest.writeInt(this.label_switch);
        dest.writeInt(this.displayCount);
        dest.writeByte((byte) (this.isOffline ? 1 : 0));

        dest.writeString(this.t_source);
        dest.writeString(this.source_type);
        dest.writeString(this.logourl);
        // scenario_target is transient for Java serialization, but it is still carried through a
        // Parcel here.
        dest.writeByte(this.isPush ? (byte) 1 : (byte) 0);
        dest.writeString(this.scenario_target);
        dest.writeString(this.videoId);
        // Written with flags 0 rather than the incoming flags.
        dest.writeParcelable(this.subscriptionStatus, 0);
    }

    /**
     * Because reference fields are shared, calling setIsCollected on the clone also changes
     * collectStatus in the original's newsDetailInfo. When super.clone throws, null is returned.
     */
    @Override
    public FlowNewsinfo clone() {
        FlowNewsinfo cloneInfo = null;
        try {
            // 浅拷贝，引用类型字段与原对象共享
            cloneInfo = (FlowNewsinfo) super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return cloneInfo;
    }

    /**
     * Java serialization skips it, while the Parcel constructor and writeToParcel still carry it,
     * and doAvoidNullException defaults it to "".
     */
    public transient String scenario_target;          // 不参与序列化

    /**
     * Maps one JSON object to a FlowNewsinfo; the KEY_ constants name the JSON fields read in
     * parse.
     */
    public static final class Parser {

        /**
         * Holds the array of nested items for a banner entry (display 0x80).
         */
        public static final String KEY_DATA = "data";

        public static final String KEY_CONTENT_ID = "content_id";
        public static final String KEY_CONTENT_TYPE = "content_type";
        public static final String KEY_TITLE = "title";
        public static final String KEY_TRANSLATION_TITLE = "translation_title";
        public static final String KEY_AUTHOR = "author";
        public static final String KEY_SUMMARY = "summary";
        public static final String KEY_BODY_SIZE = "body_size";
        public static final String KEY_PUBLISH_TIME = "publish_time";
        public static final String KEY_SERVER_TIME = "server_time";
        public static final String KEY_DISPLAY = "display";
        public static final String KEY_LIST_IMAGES = "list_images";
        public static final String KEY_HEAD_IMAGE = "headimage";
        public static final String KEY_SOURCE = "source";
        public static final String KEY_URL = "url";
        public static final String KEY_LINK = "link";
        /**
         * The JSON key "origin_url" fills the originalurl field.
         */
        public static final String KEY_ORIGINALURL = "origin_url";
        public static final String KEY_LINK_TYPE = "link_type";
        public static final String KEY_FLAG = "flag";
        public static final String KEY_TOP = "top";
        public static final String KEY_TOP_TTL = "top_ttl";
        public static final String KEY_KEYWORDS = "keywords";
        public static final String KEY_CATEGORIES = "categories";

        public static final String KEY_NEWS_SCORE = "news_score";
        public static final String KEY_SOCIAL_SCORE = "social_score";
        public static final String KEY_EROTIC_SCORE = "erotic_score";
        public static final String KEY_CLICK_COUNT = "click_count";
        public static final String KEY_LIKE_COUNT = "like_count";
        public static final String KEY_DISLIKE_COUNT = "dislike_count";
        public static final String KEY_IS_LIKED = "is_liked";
        public static final String KEY_SHARE_COUNT = "share_count";
        public static final String KEY_COMMENT_COUNT = "comment_count";
        public static final String KEY_CPACK = "cpack";
        public static final String KEY_CPID = "cpid";
        public static final String KEY_SHARE_URL = "share_url";

        public static final String KEY_LIST_VIDEO = "list_video";

        public static final String KEY_LABEL_SWITCH = "label_switch";

        public static final String KEY_T_SOURCE = "t_source";
        public static final String KEY_SOURCE_TYPE = "source_type";
        public static final String KEY_LOGO_URL = "logourl";

        /*
         * 得到新闻list的新闻对象信息
         */
        public static FlowNewsinfo parse(JSONObject object) {
            // The constructor already sets the string fields to "", so a field whose step is never
            // reached after an exception reads as "" instead of null.
            FlowNewsinfo flowNewsinfo = new FlowNewsinfo();
            try {
                // A missing key yields "" here, and then optLong yields 0, so content_id becomes
                // "0" and compatNewToOld later sets id to 0.
                flowNewsinfo.content_id = object.optString(KEY_CONTENT_ID, "");
                if (StringUtils.isEmpty(flowNewsinfo.content_id)) { // 取不到字符串时，直接获取long值
                    flowNewsinfo.content_id = "" + object.optLong(KEY_CONTENT_ID);
                }
                // Values like "0x10" are parsed as hex by s2int; empty or unparsable text gives 0.
                flowNewsinfo.content_type = s2int(object.optString(KEY_CONTENT_TYPE, ""));
                flowNewsinfo.title = object.optString(KEY_TITLE, "");
                flowNewsinfo.translationTitle = object.optString(KEY_TRANSLATION_TITLE, "");
                flowNewsinfo.author = object.optString(KEY_AUTHOR, "");
                flowNewsinfo.summary = object.optString(KEY_SUMMARY, "");
                flowNewsinfo.body_size = object.optInt(KEY_BODY_SIZE);
                flowNewsinfo.publish_time = "" + object.optLong(KEY_PUBLISH_TIME);
                flowNewsinfo.server_time = object.optLong(KEY_SERVER_TIME);
                flowNewsinfo.display = s2int(object.optString(KEY_DISPLAY, ""));
                // getJSONArray and getJSONObject throw when the value has the wrong JSON type,
                // which jumps to the catch and leaves every later field unparsed.
                if (object.has(KEY_LIST_IMAGES)) {
                    JSONArray images = object.getJSONArray(KEY_LIST_IMAGES);
                    int len = images.length();
                    if (len > 0) {
                        flowNewsinfo.list_images = new ArrayList<Imgs>(len);
                        for (int i = 0; i < len; i++) {
                            Imgs imgs = Imgs.Parser.parse(images.getJSONObject(i));
                            if (imgs != null)
                                flowNewsinfo.list_images.add(imgs);
                        }
                    }
                }
                // The value must be a JSON object, or the rest of the parse is skipped through the
                // catch.
                if (object.has(KEY_HEAD_IMAGE)) {
                    flowNewsinfo.headimage = Imgs.Parser.parse(object.getJSONObject(KEY_HEAD_IMAGE));
                }
                flowNewsinfo.source = object.optString(KEY_SOURCE, "");
                flowNewsinfo.url = object.optString(KEY_URL, "");
                flowNewsinfo.link = object.optString(KEY_LINK, "");
                flowNewsinfo.originalurl = object.optString(KEY_ORIGINALURL, "");
                flowNewsinfo.link_type = s2int(object.optString(KEY_LINK_TYPE, ""));
                flowNewsinfo.flag = object.optInt(KEY_FLAG);
                flowNewsinfo.top = object.optInt(KEY_TOP);
                flowNewsinfo.top_ttl = object.optInt(KEY_TOP_TTL);
                // String.split drops trailing empty strings, so "a/b/" gives ["a","b"].
                flowNewsinfo.keywords = object.optString(KEY_KEYWORDS, "").split("/");
                flowNewsinfo.categories = object.optString(KEY_CATEGORIES, "").split("/");
                flowNewsinfo.news_score = object.optInt(KEY_NEWS_SCORE);
                flowNewsinfo.social_score = object.optInt(KEY_SOCIAL_SCORE);
                flowNewsinfo.erotic_score = object.optInt(KEY_EROTIC_SCORE);
                flowNewsinfo.click_count = object.optInt(KEY_CLICK_COUNT);
                flowNewsinfo.like_count = object.optInt(KEY_LIKE_COUNT);
                flowNewsinfo.dislike_count = object.optInt(KEY_DISLIKE_COUNT);
                flowNewsinfo.is_liked = object.optInt(KEY_IS_LIKED);
                flowNewsinfo.share_count = object.optInt(KEY_SHARE_COUNT);
                flowNewsinfo.comment_count = object.optInt(KEY_COMMENT_COUNT);
                flowNewsinfo.cpack = object.optString(KEY_CPACK, "");
                flowNewsinfo.cpid = object.optString(KEY_CPID, "");
                flowNewsinfo.share_url = object.optString(KEY_SHARE_URL, "");

                // Hex-parsed like display and link_type.
                flowNewsinfo.label_switch = s2int(object.optString(KEY_LABEL_SWITCH, ""));
                flowNewsinfo.t_source = object.optString(KEY_T_SOURCE, "");
                flowNewsinfo.source_type = object.optString(KEY_SOURCE_TYPE, "");
                flowNewsinfo.logourl = object.optString(KEY_LOGO_URL, "");

                // Banner
                if (flowNewsinfo.display == 0x80) { //  0x80 ：banner（内含多条新闻）
                    if (object.has(KEY_DATA)) {
                        JSONArray bannerArray = object.getJSONArray(KEY_DATA);
                        int len = bannerArray.length();
                        if (len > 0) {
                            flowNewsinfo.bannerList = new ArrayList<>(len);
                            for (int i = 0; i < len; i++) {
                                // Each nested item goes through the full parse, including
                                // compatNewToOld; items that parse returns as null, such as videos
                                // without an id, are left out.
                                FlowNewsinfo item = Parser.parse(bannerArray.getJSONObject(i));
                                if (item != null)
                                    flowNewsinfo.bannerList.add(item);
                            }
                        }
                    }
                }

                // 详情的内容
                flowNewsinfo.newsDetailInfo = NewsDetailInfoParser.parseNewsDetailBody(null, object);

                // 0x1000: 视频，没有视频 id 时丢弃此条
                flowNewsinfo.list_video = VideoInfo.Parser.parse(object.optJSONObject(KEY_LIST_VIDEO));
                // A video entry (0x1000) is dropped when list_video is missing or has an empty
                // videoId.
                if (flowNewsinfo.display == 0x1000) {
                    if (flowNewsinfo.list_video == null || TextUtils.isEmpty(flowNewsinfo.list_video.videoId)) {
                        // This early return skips doAvoidNullException and compatNewToOld, so
                        // callers receive null and must check for it.
                        flowNewsinfo = null;
                        return flowNewsinfo;
                    }
                }

                // add subs
                if (object.has("subscription_info")) {
                    // The value is read with optJSONObject, so a non-object value reaches
                    // createFrom as null instead of throwing.
                    flowNewsinfo.subscriptionStatus = SubscriptionStatus.createFrom(object.optJSONObject("subscription_info"));
                }

            } catch (Exception e) {
                // On any exception the partly filled object is still cleaned up, converted and
                // returned rather than dropped.
                e.printStackTrace();
            }

            // Runs after all parsing so that optString defaults and fields left unset after an
            // exception end up as "" and not null.
            doAvoidNullException(flowNewsinfo);
            flowNewsinfo.compatNewToOld();

            return flowNewsinfo;
        }

        /**
         * 将十六进制字符串转为 int，为空或解析失败时返回 0
         *
         * @param str
         * @return
         */
        public static int s2int(String str) {
            // Strips every "0x" or "0X" and parses the rest in base 16: "0x1A" gives 26, "10"
            // gives 16, "-1" gives -1, and "80000000", which overflows int, or "xyz" both throw
            // inside and return 0.
            int ret = 0;
            if (!TextUtils.isEmpty(str)) {
                try {
                    ret = Integer.valueOf(str.replace("0x", "").replace("0X", ""), 16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return ret;
        }

        /**
         * 将为 null 的字符串字段置为空串，避免后续调用触发 NullPointerException
         */
        public static void doAvoidNullException(FlowNewsinfo flowNewsinfo) {
            // A null argument is ignored; only string fields that are null are replaced, non-null
            // values are kept, and lists such as list_images or bannerList stay null.
            if (flowNewsinfo != null) {
                if (flowNewsinfo.scenario == null)
                    flowNewsinfo.scenario = "";

                if (flowNewsinfo.content_id == null)
                    flowNewsinfo.content_id = "";

                if (flowNewsinfo.title == null)
                    flowNewsinfo.title = "";

                if(flowNewsinfo.translationTitle == null)
                    flowNewsinfo.translationTitle = "";

                if (flowNewsinfo.author == null)
                    flowNewsinfo.author = "";

                if (flowNewsinfo.summary == null)
                    flowNewsinfo.summary = "";

                if (flowNewsinfo.publish_time == null)
                    flowNewsinfo.publish_time = "";

                if (flowNewsinfo.source == null)
                    flowNewsinfo.source = "";

                if (flowNewsinfo.url == null)
                    flowNewsinfo.url = "";

                if (flowNewsinfo.link == null)
                    flowNewsinfo.link = "";

                if (flowNewsinfo.originalurl == null)
                    flowNewsinfo.originalurl = "";


                if (flowNewsinfo.keywords == null) {
                }

                if (flowNewsinfo.categories == null) {
                }

                if (flowNewsinfo.cpack == null)
                    flowNewsinfo.cpack = "";

                if (flowNewsinfo.cpid == null)
                    flowNewsinfo.cpid = "";

                if (flowNewsinfo.tmString == null)
                    flowNewsinfo.tmString = "";

                if (flowNewsinfo.desc == null)
                    flowNewsinfo.desc = "";

                if (flowNewsinfo.html == null)
                    flowNewsinfo.html = "";

                if (flowNewsinfo.time == null)
                    flowNewsinfo.time = "";

                if (flowNewsinfo.Stringtime == null)
                    flowNewsinfo.Stringtime = "";

                if (flowNewsinfo.ua == null)
                    flowNewsinfo.ua = "";

                if (flowNewsinfo.rf == null)
                    flowNewsinfo.rf = "";

                if (flowNewsinfo.opw == null)
                    flowNewsinfo.opw = "";

                if (flowNewsinfo.label == null)
                    flowNewsinfo.label = "";

                if (flowNewsinfo.labelcolor == null)
                    flowNewsinfo.labelcolor = "";

                if (flowNewsinfo.labelUrl == null)
                    flowNewsinfo.labelUrl = "";

                if (flowNewsinfo.rssName == null)
                    flowNewsinfo.rssName = "";

                if (flowNewsinfo.rssIconUrl == null)
                    flowNewsinfo.rssIconUrl = "";

                if (flowNewsinfo.adesc == null)
                    flowNewsinfo.adesc = "";

                if (flowNewsinfo.dadesc == null)
                    flowNewsinfo.dadesc = "";

                if (flowNewsinfo.share_url == null)
                    flowNewsinfo.share_url = "";

                if (flowNewsinfo.t_source == null)
                    flowNewsinfo.t_source = "";

                if (flowNewsinfo.source_type == null)
                    flowNewsinfo.source_type = "";

                if (flowNewsinfo.logourl == null)
                    flowNewsinfo.logourl = "";

                // Set here as well, even though it is transient, so an instance restored from a
                // Parcel or built in code never holds null.
                if (flowNewsinfo.scenario_target == null)
                    flowNewsinfo.scenario_target = "";

                // videoId is defaulted like the other strings, but parse does not fill it from
                // JSON; list_video carries its own videoId.
                if (flowNewsinfo.videoId == null)
                    flowNewsinfo.videoId = "";
            }
        }
    }


    /**
     * Carried through writeToParcel and the Parcel constructor, but not set by parse and not
     * printed by toString.
     */
    public boolean isPush;
    public String videoId;
}
