/*
 * Holds the settings for one highlighted target and serializes part of them through Parcel.
 * writeToParcel writes alpha, left, top, color, offsetX, offsetY and two boolean bytes. CREATOR
 * reads those same fields back in the same order into a fresh instance. view, visible, targetWidth
 * and targetHeight are not written, so a copy read from a Parcel has their initial values for
 * them.
 */
package com.alnedex.xiaozhi.mask.guide;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class Configuration implements Parcelable {
    View view = null;
    int alpha = 255;
    int left = -1;
    int top = -1;
    int offsetX = 0;
    int offsetY = 0;
    int color = android.R.color.black;
    boolean outsideTouchable = true;
    boolean circular = false;
    boolean visible = true;
    int targetWidth = -1;
    int targetHeight = -1;

    public static Creator<Configuration> CREATOR = new Creator<Configuration>() {

        @Override
        public Configuration[] newArray(int size) {
            return createArray(size);
        }

        @Override
        public Configuration createFromParcel(Parcel source) {
            return readConfiguration(source);
        }

        // The read order must match writeToParcel exactly, because Parcel values carry no names
        // and any reordering would shift every later field.
        public Configuration readConfiguration(Parcel source) {
            Configuration config = new Configuration();
            config.alpha = source.readInt();
            config.left = source.readInt();
            config.top = source.readInt();
            config.color = source.readInt();
            config.offsetX = source.readInt();
            config.offsetY = source.readInt();
            // Booleans travel as single bytes: only 1 reads back as true, and any other byte value
            // reads as false.
            config.outsideTouchable = source.readByte() == 1;
            config.circular = source.readByte() == 1;
            return config;
        }

        public Configuration[] createArray(int size) {
            return new Configuration[size];
        }

    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(alpha);
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(color);
        dest.writeInt(offsetX);
        dest.writeInt(offsetY);
        dest.writeByte((byte) (outsideTouchable ? 1 : 0));
        dest.writeByte((byte) (circular ? 1 : 0));
    }

}
