/*
 * Holds one push message: the sender, content, message id, category, button type, sound, raw
 * params JSON, push type and sid. It is built either from JSON by parse or from a Parcel, and
 * written to a Parcel so it can travel in an Intent extra. Fields start as empty strings, 0 or
 * NONE, so a key missing from the JSON leaves the same default.
 */
package com.linecorp.LGBUBBLEFB.push.data;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.android.commons.lang.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushData implements Parcelable {

    private String sender = "";
    private String content = "";
    private String msgid = "";
    private String catg = "";
    private int btnType = 0;
    private String sound = "";
    private String params = "";
    private PushType pushType = PushType.NONE;
    private String sid = "";

    public PushData() {

    }

    /**
     * Throws JSONException when jsonStr is not a JSON object. params may be a nested object or a
     * string holding JSON. For example, "params":"{\"pType\":\"GIO\"}" is parsed, saved back as a
     * string, and sets pushType to GIO. An unknown pType gives NONE, and missing params leaves
     * params "" and pushType NONE.
     */
    public static PushData parse(String jsonStr) throws JSONException {
        JSONObject jObj = new JSONObject(jsonStr);

        PushData data = new PushData();
        data.setBtnType(jObj.optInt("btnType", 0));
        data.setCatgoryString(jObj.optString("catg", ""));
        data.setContent(jObj.optString("content", ""));
        data.setMsgid(jObj.optString("msgid", ""));

        JSONObject paramsObj = jObj.optJSONObject("params");

        if (paramsObj == null) {
            // optString returns "" for a missing key. A non-object value such as 5 turns into "5"
            // and makes new JSONObject throw, which fails the whole parse.
            String paramsString = jObj.optString("params");
            if (!StringUtils.isEmpty(paramsString)) {
                paramsObj = new JSONObject(paramsString);
            }
        }

        if (paramsObj != null) {
            data.setParams(paramsObj.toString());

            String pushType = paramsObj.optString("pType", "");
            if (pushType != null) {
                try {
                    data.setPushType(PushType.toPushType(pushType));
                } catch (Exception e) {

                }
            }
        }

        data.setSender(jObj.optString("sender", ""));
        data.setSound(jObj.optString("sound", ""));
        data.setSid(jObj.optString("sid", ""));

        return data;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change to either
     * method must be made to both. A null type string leaves pushType at NONE.
     */
    public PushData(Parcel source) {
        sender = source.readString();
        content = source.readString();
        msgid = source.readString();
        catg = source.readString();
        btnType = source.readInt();
        sound = source.readString();
        params = source.readString();

        String pushTypeString = source.readString();

        if (pushTypeString != null) {
            pushType = PushType.toPushType(pushTypeString);
        }

        sid = source.readString();
    }

    public static final Creator<PushData> CREATOR = new Parcelable.Creator<PushData>() {

        @Override
        public PushData createFromParcel(Parcel source) {
            return new PushData(source);
        }

        @Override
        public PushData[] newArray(int size) {
            return new PushData[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sender);
        dest.writeString(content);
        dest.writeString(msgid);
        dest.writeString(catg);
        dest.writeInt(btnType);
        dest.writeString(sound);
        dest.writeString(params);

        // A null pushType is written as a null string, and the Parcel constructor reads it back as
        // NONE.
        String pushTypeStr = null;
        if (pushType != null) {
            pushTypeStr = pushType.toString();
        }

        dest.writeString(pushTypeStr);
        dest.writeString(sid);
    }

    public String getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getCategoryString() {
        return catg;
    }

    public void setCatgoryString(String catg) {
        this.catg = catg;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getBtnType() {
        return btnType;
    }

    public void setBtnType(int btnType) {
        this.btnType = btnType;
    }

    public void setPushType(PushType pushType) {
        this.pushType = pushType;
    }

    public PushType getPushType() {
        return pushType;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /**
     * True when content is empty, for example when the receiver wrapped a missing "content" into
     * "{}".
     */
    public boolean isPreview() {
        return StringUtils.isEmpty(content);
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Push Data ===============").append("\n");
        sb.append("sender: ").append(sender).append("\n");
        sb.append("content: ").append(content).append("\n");
        sb.append("msgid: ").append(msgid).append("\n");
        sb.append("catg: ").append(catg).append("\n");
        sb.append("btnType: ").append(btnType).append("\n");
        sb.append("sound: ").append(sound).append("\n");
        sb.append("params: ").append(params).append("\n");
        sb.append("pushType: ").append("\n").append(pushType).append("\n");
        sb.append("sid: ").append(sid).append("\n");
        return sb.toString();
    }

}
