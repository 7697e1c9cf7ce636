/*
 * Describes one image attached to news content and lets it travel as a Parcelable, through Java
 * serialization, or by clone. Instances come from FlownewDao.parseimg through the six-argument
 * constructor or from Parser.parse. Both routes end in Parser.doAvoidNullException, so their text
 * fields are non-null when returned. The two routes read different JSON keys (fm/wd/hg/url against
 * format/width/height/img_url), and only the first one reads desc.
 */
package com.alnedex.se.model.flownew;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class Imgs implements Parcelable, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * psid
	 */
	public String id;
	
	public String format;
	
	/**
	 * 宽
	 */
	public int width;
	
	/**
	 * 高
	 */
	public int height;
	
	/**
	 * 正常新闻的url
	 */
	public String img_url;
	
	/**
	 * gif的url
	 */
	public String surl;
	
	/**
	 * 图片描述
	 */
	public String desc;

	/**
	 * 是否强制加载
	 */
	public boolean isForceLoad;

	public Imgs() {
		super();
	}
	
	/**
	 * Copies every field except surl and isForceLoad, which keep null and false; clone copies all
	 * of them.
	 */
	public Imgs(Imgs imgs) {
		id = imgs.id;
		format = imgs.format;
		width = imgs.width;
		height = imgs.height;
		img_url = imgs.img_url;
		desc = imgs.desc;
	}
	
	/**
	 * Null text arguments become "", which lets parseimg's results be used without null checks.
	 */
	public Imgs(String id,String format,int width , int height, String img_url , String desc) {
		this.id = id;
		this.format = format;
		this.width = width;
		this.height = height;
		this.img_url = img_url;
		this.desc = desc;
		Parser.doAvoidNullException(this);//给不能为空的字段赋默认值
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in Imgs(Parcel), or the fields shift.
		// isForceLoad travels as one byte, 1 for true.
		dest.writeString(this.id);
		dest.writeString(this.format);
		dest.writeInt(this.width);
		dest.writeInt(this.height);
		dest.writeString(this.img_url);
		dest.writeString(this.surl);
		dest.writeString(this.desc);
		dest.writeByte(isForceLoad ? (byte) 1 : (byte) 0);
	}

	protected Imgs(Parcel in) {
		this.id = in.readString();
		this.format = in.readString();
		this.width = in.readInt();
		this.height = in.readInt();
		this.img_url = in.readString();
		this.surl = in.readString();
		this.desc = in.readString();
		this.isForceLoad = in.readByte() != 0;
	}

	public static final Creator<Imgs> CREATOR = new Creator<Imgs>() {
		public Imgs createFromParcel(Parcel source) {
			return new Imgs(source);
		}

		public Imgs[] newArray(int size) {
			return new Imgs[size];
		}
	};
	

	/**
	 * Case-insensitive, unlike the exact "gif" test in FlownewDao.parseimgs.
	 */
	public boolean isGif(){
		return "gif".equalsIgnoreCase(this.format);
	}
	
	@Override
	public Imgs clone() {
		Imgs objectCopy = null;
		try {
			objectCopy = (Imgs) super.clone();
		} catch (CloneNotSupportedException e) {
			// shouldnt happen since we are cloneable
		}
		return objectCopy;
	}
	
	public static final class Parser{
		public static final String KEY_FORMAT = "format" ;
		public static final String KEY_WIDTH = "width" ;
		public static final String KEY_HEIGHT = "height" ;
		public static final String KEY_IMG_URL = "img_url" ;
		public static final String KEY_SURL = "surl" ;

		public  static Imgs parse(JSONObject json){
			Imgs imgs = null;
			if (json==null){
				return null;
			}
			imgs = new Imgs();
            try {
            	imgs.format =  json.optString(KEY_FORMAT, "");
                imgs.img_url = json.optString(KEY_IMG_URL, "");
                imgs.width = json.optInt(KEY_WIDTH);
                imgs.height = json.optInt(KEY_HEIGHT);
                imgs.surl = json.optString(KEY_SURL, "");
				 // Uses the same id rule as FlownewDao.parseimg: the text between the first "id="
				 // and the next "&", skipped when "id=" is at index 0 or no "&" follows.
				 int start = imgs.img_url.indexOf("id=");
				 int end = imgs.img_url.indexOf("&",start);
				 if(start > 0 && end > start) {
					 imgs.id = imgs.img_url.substring(start+"id=".length(),end);
				 }
            } catch (Exception e) {
              e.printStackTrace();
            }
			doAvoidNullException(imgs);//给不能为空的字段赋默认值
			return imgs;
		}

		/**转换的时候给不能为空的字段赋默认值*/
		public static void doAvoidNullException(Imgs imgs){
			if (null != imgs){
				if (null == imgs.id){
					imgs.id = "";
				}
				if (null == imgs.format){
					imgs.format = "";
				}
				if (null == imgs.img_url){
					imgs.img_url = "";
				}
				if (null == imgs.surl){
					imgs.surl = "";
				}
				if (null == imgs.desc){
					imgs.desc = "";
				}
			}
		}
	}
}
