/*
 * Parcel order is name, pinyin, score, type, and both methods must keep it.
 */
package com.dorvitix.name.naming.data.bean;

import android.os.Parcel;

/**
 * One suggested name. type selects the row layout of NameListAdapter; 1 is a normal row.
 */
public class NameEntry {
    public String name;
    public String pinyin;
    public int score;
    /**
     * NameRepository never sets type, so fetched entries stay normal rows.
     */
    public int type = 1;

    public void writeToParcel(Parcel parcel) {
        parcel.writeString(name);
        parcel.writeString(pinyin);
        parcel.writeInt(score);
        parcel.writeInt(type);
    }

    public void readFromParcel(Parcel parcel) {
        name = parcel.readString();
        pinyin = parcel.readString();
        score = parcel.readInt();
        type = parcel.readInt();
    }
}
