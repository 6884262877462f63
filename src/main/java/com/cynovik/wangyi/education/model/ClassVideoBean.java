/*
 * Holds the display state of one participant's video tile: nickname, audio and video flags, a uid,
 * a photo string and the SurfaceView that renders it. It can be written to a Parcel, but only the
 * nickname, the two flags and the uid are written. An instance rebuilt through CREATOR therefore
 * has a null surfaceView and photo, which the caller must set again.
 */
package com.cynovik.wangyi.education.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.SurfaceView;

import java.io.Serializable;

public class ClassVideoBean implements Parcelable, Serializable {

    private String nickName;
    private boolean isOpenAd;//是否开启音频
    private boolean isOpenVd;//是否开启视频
    private SurfaceView surfaceView;// 视频对应的surfaceView
    private int uid;// 对应唯一标识
    private String photo;

    public ClassVideoBean(SurfaceView surfaceView, String nickName, boolean isOpenAd, boolean isOpenVd, int uid, String photo) {
        this.surfaceView = surfaceView;
        this.nickName = nickName;
        this.isOpenAd = isOpenAd;
        this.isOpenVd = isOpenVd;
        this.uid = uid;
        this.photo = photo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Reads in exactly the order writeToParcel writes: a string, two bytes turned into booleans,
     * then an int; changing one side without the other shifts every later field.
     */
    protected ClassVideoBean(Parcel in) {
        nickName = in.readString();
        isOpenAd = in.readByte() != 0;
        isOpenVd = in.readByte() != 0;
        uid = in.readInt();
    }

    /**
     * Android's Parcelable machinery uses this to rebuild single instances through the Parcel
     * constructor and to size arrays.
     */
    public static final Creator<ClassVideoBean> CREATOR = new Creator<ClassVideoBean>() {
        @Override
        public ClassVideoBean createFromParcel(Parcel in) {
            return new ClassVideoBean(in);
        }

        @Override
        public ClassVideoBean[] newArray(int size) {
            return new ClassVideoBean[size];
        }
    };

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isOpenAd() {
        return isOpenAd;
    }

    public void setOpenAd(boolean openAd) {
        isOpenAd = openAd;
    }

    public boolean isOpenVd() {
        return isOpenVd;
    }

    public void setOpenVd(boolean openVd) {
        isOpenVd = openVd;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        // Each boolean takes one byte, 1 for true and 0 for false, which the reader's != 0 test
        // turns back into the flag.
        dest.writeByte((byte) (isOpenAd ? 1 : 0));
        dest.writeByte((byte) (isOpenVd ? 1 : 0));
        dest.writeInt(uid);
    }
}
