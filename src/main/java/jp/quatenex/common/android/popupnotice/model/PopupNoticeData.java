/*
 * Holds one popup notice as a mutable value object and moves it between Android components through
 * Parcel. Setters fill the fields, and two String overloads turn raw API text into the boolean
 * flag and the float interval. The copy constructor and copyFrom duplicate every field by
 * reference. writeToParcel and the Parcel constructor must list the fields in the same order,
 * because the parcel carries no field names; enums travel as ordinals and the boolean as an int.
 */
package jp.quatenex.common.android.popupnotice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PopupNoticeData implements Parcelable {
    private String mSeq;
    /**
     * Starts as UNDEFINED in the default constructor; writeToParcel calls ordinal() on it, so it
     * must be non-null whenever the object is parceled.
     */
    private PopupNoticeType mType;
    private String mTitle;
    private String mContent;
    private String mLinkURL;
    private String mUpdateVersion;
    private String mTargetVersion;
    private String mOsVersion;
    private boolean mForceUpdate;

    /**
     * Starts as NONE; like mType, it must be non-null for writeToParcel.
     */
    private PopupNoticeStatus mStatus;

    /**
     * Both dates stay 0 until set; they are copied and parceled as raw longs with no range or
     * ordering check.
     */
    private long mStartDate;
    private long mEndDate;
    /**
     * Defaults to 0.0f; the String setter leaves it unchanged when the text does not parse.
     */
    private float mDisplayInterval;

    /**
     * Gives both enum fields non-null defaults, so a fresh instance can be parceled at once; the
     * Strings stay null and the numbers stay zero.
     */
    public PopupNoticeData() {
        this.mType = PopupNoticeType.UNDEFINED;
        this.mForceUpdate = false;
        mStatus = PopupNoticeStatus.NONE;
    }

    /**
     * Shallow field-by-field copy: Strings are immutable and enum constants are singletons, so
     * sharing them is harmless. A new field must be added here, in copyFrom and in both parcel
     * methods.
     */
    public PopupNoticeData(PopupNoticeData rhs) {
        this.mSeq = rhs.mSeq;
        this.mType = rhs.mType;
        this.mTitle = rhs.mTitle;
        this.mContent = rhs.mContent;
        this.mLinkURL = rhs.mLinkURL;
        this.mUpdateVersion = rhs.mUpdateVersion;
        this.mTargetVersion = rhs.mTargetVersion;
        this.mOsVersion = rhs.mOsVersion;
        this.mForceUpdate = rhs.mForceUpdate;

        this.mStatus = rhs.mStatus;

        mStartDate = rhs.mStartDate;
        mEndDate = rhs.mEndDate;
        mDisplayInterval = rhs.mDisplayInterval;
    }

    /**
     * Overwrites this instance in place, so holders of this reference see rhs's values without
     * receiving a new object.
     */
    public void copyFrom(PopupNoticeData rhs) {
        this.mSeq = rhs.mSeq;
        this.mType = rhs.mType;
        this.mTitle = rhs.mTitle;
        this.mContent = rhs.mContent;
        this.mLinkURL = rhs.mLinkURL;
        this.mUpdateVersion = rhs.mUpdateVersion;
        this.mTargetVersion = rhs.mTargetVersion;
        this.mOsVersion = rhs.mOsVersion;
        this.mForceUpdate = rhs.mForceUpdate;

        this.mStatus = rhs.mStatus;

        mStartDate = rhs.mStartDate;
        mEndDate = rhs.mEndDate;
        mDisplayInterval = rhs.mDisplayInterval;

    }

    /**
     * Reads in exactly the order writeToParcel wrote; one mismatch shifts every later read.
     * Ordinals are looked up in values(), so an index outside the enum throws
     * ArrayIndexOutOfBoundsException, and reordering enum constants changes what a stored ordinal
     * means.
     */
    public PopupNoticeData(Parcel src) {
        this.mSeq = src.readString();
        this.mType = PopupNoticeType.values()[src.readInt()];
        this.mTitle = src.readString();
        this.mContent = src.readString();
        this.mLinkURL = src.readString();
        this.mUpdateVersion = src.readString();
        this.mTargetVersion = src.readString();
        this.mOsVersion = src.readString();
        // Any nonzero value is true, matching the 1 or 0 written by writeToParcel.
        this.mForceUpdate = src.readInt() != 0;

        this.mStatus = PopupNoticeStatus.values()[src.readInt()];

        mStartDate = src.readLong();
        mEndDate = src.readLong();
        mDisplayInterval = src.readFloat();
    }

    /**
     * Android uses this to rebuild single instances and arrays when unparceling; it delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<PopupNoticeData> CREATOR = new Parcelable.Creator<PopupNoticeData>() {
        @Override
        public PopupNoticeData createFromParcel(Parcel source) {
            return new PopupNoticeData(source);
        }

        @Override
        public PopupNoticeData[] newArray(int size) {
            return new PopupNoticeData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSeq);
        dest.writeInt(this.mType.ordinal());
        dest.writeString(this.mTitle);
        dest.writeString(this.mContent);
        dest.writeString(this.mLinkURL);
        dest.writeString(this.mUpdateVersion);
        dest.writeString(this.mTargetVersion);
        dest.writeString(this.mOsVersion);
        // Parceled as an int: 1 for true, 0 for false.
        dest.writeInt(this.mForceUpdate ? 1 : 0);

        dest.writeInt(mStatus.ordinal());

        dest.writeLong(mStartDate);
        dest.writeLong(mEndDate);
        dest.writeFloat(mDisplayInterval);
    }

    public String getSeq() {
        return mSeq;
    }

    public void setSeq(String seq) {
        this.mSeq = seq;
    }

    public PopupNoticeType getType() {
        return mType;
    }

    public void setType(PopupNoticeType value) {
        this.mType = value;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getLinkURL() {
        return mLinkURL;
    }

    public void setLinkURL(String url) {
        this.mLinkURL = url;
    }

    public String getUpdateVersion() {
        return mUpdateVersion;
    }

    public void setUpdateVersion(String version) {
        mUpdateVersion = version;
    }

    public String getTargetVersion() {
        return mTargetVersion;
    }

    public void setTargetVersion(String version) {
        mTargetVersion = version;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public void setOsVersion(String version) {
        mOsVersion = version;
    }

    public boolean isForceUpdate() {
        return mForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        mForceUpdate = forceUpdate;
    }

    /**
     * Only "y" in any case sets true; for example "Y" gives true, while null, "n" and "yes" give
     * false.
     */
    public void setForceUpdate(String value) {
        if ("y".equalsIgnoreCase(value)) {
            mForceUpdate = true;
        } else {
            mForceUpdate = false;
        }
    }

    public void setStatus(PopupNoticeStatus status) {
        this.mStatus = status;
    }

    public PopupNoticeStatus getStatus() {
        return mStatus;
    }

    public void setStartDate(long startDate) {
        this.mStartDate = startDate;
    }

    public long getStartDate() {
        return mStartDate;
    }

    public void setEndDate(long endDate) {
        this.mEndDate = endDate;
    }

    public long getEndDate() {
        return mEndDate;
    }

    public void setDisplayInterval(float displayInterval) {
        mDisplayInterval = displayInterval;
    }

    /**
     * Parses decimal text, so "1.5" gives 1.5f. If parsing throws NumberFormatException, the stack
     * trace is printed and the previous value is kept.
     */
    public void setDisplayInterval(String value) {
        try {
            mDisplayInterval = Float.parseFloat(value);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }

    public float getDisplayInterval() {
        return mDisplayInterval;
    }

    @Override
    public String toString() {
        return "Seq: " + mSeq + "\n"
                + "Type: " + mType + "\n"
                + "Title: " + mTitle + "\n"
                + "Content: " + mContent + "\n"
                + "Link: " + mLinkURL + "\n"
                + "UpdateVersion: " + mUpdateVersion + "\n"
                + "TargetVersion: " + mTargetVersion + "\n"
                + "OsVersion: " + mOsVersion + "\n"
                + "ForceUpdate: " + mForceUpdate + "\n"
                + "Status : " + this.mStatus + "\n"
                + "StartDate : " + this.mStartDate
                + "EndDate : " + this.mEndDate
                + "DisplayInterval : " + this.mDisplayInterval;
    }
}
