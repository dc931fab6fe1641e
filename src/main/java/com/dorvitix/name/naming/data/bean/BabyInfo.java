/*
 * Plain public fields with hand-written parcel methods. describe maps the stored codes to text
 * through integer and string resources.
 */
package com.dorvitix.name.naming.data.bean;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;

import com.dorvitix.name.R;

/**
 * One stored baby: a row of "baby_info_list". It travels between screens as a marshalled parcel,
 * read back in the order writeToParcel wrote it.
 */
public class BabyInfo {
    public long id;
    public String lastName;
    public long birthday;
    public int gender;
    public int count;

    /**
     * Field order is the format: a new field must be written and read at the same position in both
     * methods.
     */
    public void writeToParcel(Parcel parcel) {
        parcel.writeLong(id);
        parcel.writeString(lastName);
        parcel.writeLong(birthday);
        parcel.writeInt(gender);
        parcel.writeInt(count);
    }

    /**
     * The parcel must already be positioned at the start of the written data.
     */
    public void readFromParcel(Parcel parcel) {
        id = parcel.readLong();
        lastName = parcel.readString();
        birthday = parcel.readLong();
        gender = parcel.readInt();
        count = parcel.readInt();
    }

    // Gender and name length in words, e.g. "女孩，双字名".
    public String describe(Context context) {
        Resources res = context.getResources();
        // Any gender other than the male resource value reads as girl, and any count other than
        // the one resource value reads as a two-word name.
        String gender = context.getString(this.gender == res.getInteger(R.integer.male) ? R.string.name_boy : R.string.name_girl);
        String count = context.getString(this.count == res.getInteger(R.integer.one) ? R.string.name_one_word : R.string.name_two_words);
        return context.getString(R.string.name_baby_info_description, gender, count);
    }
}
