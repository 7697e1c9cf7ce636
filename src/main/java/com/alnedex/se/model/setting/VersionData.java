/*
 * Parcelable holder for an app update description: version name and code, update action, package
 * size, MD5, title, description, download URL and store flag. writeToParcel and the Parcel
 * constructor together define the wire layout. CREATOR is the hook Android uses to rebuild
 * instances from that layout, one at a time or as arrays.
 */
package com.alnedex.se.model.setting;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionData implements Parcelable {
    public static int UPDATE_IN_APP = 0x00;
    public static int UPDATE_FROM_GP = 0x01;

    //版本
    public String upVersion;
    //更新内部版本
    public int versionCode;
    //更新方式
    public int action;
    //安装包大小
    public String size;
    //MD5
    public String md5;
    //更新标题
    public String title;
    //更新描述
    public String desc;
    //下载链接
    public String url;
    //是否GP 更新 1:GP 0:外部或者其他 （默认外部）
    public int store;

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the layout: strings and ints interleave exactly as the constructor reads
        // them back. A new field must be added at the same position in both places, or every later
        // value is read into the wrong field.
        dest.writeString(this.upVersion);
        dest.writeInt(this.versionCode);
        dest.writeInt(this.action);
        dest.writeString(this.size);
        dest.writeString(this.md5);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.url);
        dest.writeInt(this.store);
    }

    public VersionData() {
    }

    /**
     * Reads in the same nine-field order that writeToParcel writes: string, int, int, then five
     * strings and a final int.
     */
    public VersionData(Parcel in) {
        this.upVersion = in.readString();
        this.versionCode = in.readInt();
        this.action = in.readInt();
        this.size = in.readString();
        this.md5 = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.url = in.readString();
        this.store = in.readInt();
    }

    /**
     * Android calls this through reflection when unparcelling, so its name and static final form
     * must stay as they are.
     */
    public static final Parcelable.Creator<VersionData> CREATOR = new Parcelable.Creator<VersionData>() {
        @Override
        public VersionData createFromParcel(Parcel source) {
            return new VersionData(source);
        }

        @Override
        public VersionData[] newArray(int size) {
            return new VersionData[size];
        }
    };

    @Override
    public String toString() {
        return "VersionData{" +
                "upVersion='" + upVersion + '\'' +
                ", versionCode=" + versionCode +
                ", action=" + action +
                ", size='" + size + '\'' +
                ", md5='" + md5 + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", url='" + url + '\'' +
                ", store=" + store +
                '}';
    }
}
