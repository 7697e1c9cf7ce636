/*
 * Poll detail that extends BaseDetail with a list of poll options, parcelled after the base
 * fields.
 */
package com.alnedex.xiaozhi.detail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.se.model.flownew.BaseDetail;

import java.util.ArrayList;

public class Poll extends BaseDetail {

     public ArrayList<NewsDetailPollModel> pollModels;




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first and the option list after, matching the read order in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(pollModels);
    }

    public Poll() {
    }

    protected Poll(Parcel in) {
        super(in);
        // Reads back the list written by writeTypedList; a list written as null comes back as
        // null.
        this.pollModels = in.createTypedArrayList(NewsDetailPollModel.CREATOR);
    }

    public static final Parcelable.Creator<Poll> CREATOR = new Parcelable.Creator<Poll>() {
        @Override
        public Poll createFromParcel(Parcel source) {
            return new Poll(source);
        }

        @Override
        public Poll[] newArray(int size) {
            return new Poll[size];
        }
    };
}
