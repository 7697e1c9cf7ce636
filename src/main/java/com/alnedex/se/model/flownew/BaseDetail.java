package com.alnedex.se.model.flownew;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Base of the rows shown on a detail page (news, comments, polls, spacers); item_type picks the
 * row layout.
 */
public class BaseDetail implements Parcelable, Serializable {

    public int item_type;

    public BaseDetail() {
    }

    protected BaseDetail(Parcel in) {
        item_type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(item_type);
    }
}
