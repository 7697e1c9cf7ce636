/*
 * Holds one user interest record and passes it between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel handle the twelve public fields in the same fixed sequence,
 * and CREATOR hands the Parcel constructor to the framework, so all three must change together.
 */
package com.alnedex.se.interest;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInterest
implements Parcelable
{
  /**
   * Reads the fields in exactly the order writeToParcel wrote them. Parcel has no keys, so
   * swapping two reads of the same type would silently assign the wrong values.
   */
  protected UserInterest(Parcel parcel)
  {
    this.name = parcel.readString();
    this.id = parcel.readInt();
    this.score = parcel.readString();
    this.on = parcel.readInt();
    this.img = parcel.readString();
    this.color = parcel.readString();
    this.scenarioId = parcel.readString();
    this.seq = parcel.readInt();
    this.flag = parcel.readInt();
    this.sicon = parcel.readString();
    this.unsicon = parcel.readString();
    this.adUnitId = parcel.readString();
  }
  
  public UserInterest() {}
  
  /**
   * Sets only four fields. The rest keep Java defaults (null strings and zero ints), and
   * writeToParcel writes them as they are.
   */
  public UserInterest(int id, String name, String scenarioId, int flag)
  {
    this.id = id;
    this.name = name;
    this.scenarioId = scenarioId;
    this.flag = flag;
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.name);
    parcel.writeInt(this.id);
    parcel.writeString(this.score);
    parcel.writeInt(this.on);
    parcel.writeString(this.img);
    parcel.writeString(this.color);
    parcel.writeString(this.scenarioId);
    parcel.writeInt(this.seq);
    parcel.writeInt(this.flag);
    parcel.writeString(this.sicon);
    parcel.writeString(this.unsicon);
    parcel.writeString(this.adUnitId);
  }
  
  public static final Creator<UserInterest> CREATOR = new Creator<UserInterest>()
  {
    public UserInterest createFromParcel(Parcel source)
    {
      return new UserInterest(source);
    }
    
    public UserInterest[] newArray(int size)
    {
      return new UserInterest[size];
    }
  };
  public String adUnitId;
  public String color;
  public int flag;
  public int id;
  public String img;
  public String name;
  public int on;
  public String scenarioId;
  public int seq;
  public String score;
  public String sicon;
  public String unsicon;
}
