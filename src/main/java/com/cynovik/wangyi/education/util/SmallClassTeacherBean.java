/*
 * Holds one classroom participant's profile and live status, and can be passed through a Parcel.
 * The constructor derives a display rank in sort from type and from whether rtmUid matches the one
 * in ClassCourseCache. After that, setSort can only change ranks from 4 up. writeToParcel and the
 * Parcel constructor must write and read the same fields in the same order.
 */
package com.cynovik.wangyi.education.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynovik.wangyi.ClassCourseCache;

public class SmallClassTeacherBean implements Parcelable {
    String name;//名字
    int sex;
    /**
     * SmallClassAdapter reads state: 0 and 3 draw the row dimmed, 1 shows media icons and 101
     * shows a raised hand.
     */
    int state;
    String rtmUid;
    int type;//0表示老师，1表示助教，2表示学生
    int rtcUid;
    boolean videoState;//视频状态true开启，
    boolean audioState;//音频状态true开启，
    boolean handsState;//状态true举手，
    String photo;
    /**
     * This default rank applies to any participant the constructor does not give 1, 2 or 3.
     */
    int sort = 5;

    /**
     * Fields are read in exactly the order writeToParcel writes them, and changing one side alone
     * shifts every later value. Booleans travel as one byte, where non-zero means true.
     */
    protected SmallClassTeacherBean(Parcel in) {
        name = in.readString();
        sex = in.readInt();
        state = in.readInt();
        rtmUid = in.readString();
        rtcUid = in.readInt();
        type = in.readInt();
        videoState = in.readByte() != 0;
        audioState = in.readByte() != 0;
        handsState = in.readByte() != 0;
        photo = in.readString();
        sort = in.readInt();
    }

    public static final Creator<SmallClassTeacherBean> CREATOR = new Creator<SmallClassTeacherBean>() {
        @Override
        public SmallClassTeacherBean createFromParcel(Parcel in) {
            return new SmallClassTeacherBean(in);
        }

        @Override
        public SmallClassTeacherBean[] newArray(int size) {
            return new SmallClassTeacherBean[size];
        }
    };

    public int getSort() {
        return sort;
    }

    /**
     * Ranks 1 to 3 are locked once set. For example, a bean at 5 takes setSort(4) and becomes 4,
     * then setSort(2) makes it 2, and a later setSort(6) is ignored because 2 is below 4.
     */
    public void setSort(int sort) {
        // teacher, assistant and local user keep their fixed order
        if (this.sort >= 4){
            this.sort = sort;
        }
    }

    /**
     * These two flags are not written to the Parcel, so a bean rebuilt from one starts with both
     * set to false.
     */
    private boolean isPenInteraction=false;
    private boolean isForbidMessage=false;

    public boolean isPenInteraction() {
        return isPenInteraction;
    }

    public void setPenInteraction(boolean penInteraction) {
        isPenInteraction = penInteraction;
    }

    public boolean isForbidMessage() {
        return isForbidMessage;
    }

    public void setForbidMessage(boolean forbidMessage) {
        isForbidMessage = forbidMessage;
    }

    /**
     * handsState starts false and audioState keeps its default of false. For example, type 2 with
     * the local rtmUid gets sort 3, type 2 with another rtmUid keeps 5, and type 0 gets 1 whatever
     * its rtmUid.
     */
    public SmallClassTeacherBean(String name, int sex, int state, String rtmUid, int type, boolean videoState, int rtcUid,String photo) {
        this.name = name;
        this.sex = sex;
        this.state = state;
        this.rtmUid = rtmUid;
        this.type = type;
        this.videoState = videoState;
        this.rtcUid = rtcUid;
        this.photo = photo;
        this.handsState = false;
        if (type == 0){
            this.sort = 1;
        }else if (type == 1){
            this.sort = 2;
        }else {
            if (rtmUid.equals(ClassCourseCache.getRtmUid())){
                this.sort = 3;
            }
        }
    }
    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isVideoState() {
        return videoState;
    }

    public void setVideoState(boolean videoState) {
        this.videoState = videoState;
    }

    public boolean isAudioState() {
        return audioState;
    }

    public boolean isHandsState() {
        return handsState;
    }

    public void setHandsState(boolean handsState) {
        this.handsState = handsState;
    }

    public void setAudioState(boolean audioState) {
        this.audioState = audioState;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public int getState() {
        return state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setState(int state) {
        this.state = state;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getType() {
        return type;
    }

    public String getRtmUid() {
        return rtmUid;
    }

    public void setRtmUid(String rtmUid) {
        this.rtmUid = rtmUid;
    }

    public int getRtcUid() {
        return rtcUid;
    }

    public void setRtcUid(int rtcUid) {
        this.rtcUid = rtcUid;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(sex);
        dest.writeInt(state);
        dest.writeString(rtmUid);
        dest.writeInt(rtcUid);
        dest.writeInt(type);
        dest.writeByte((byte) (videoState ? 1 : 0));
        dest.writeByte((byte) (audioState ? 1 : 0));
        dest.writeByte((byte) (handsState ? 1 : 0));
        dest.writeString(photo);
        dest.writeInt(sort);
    }
}
