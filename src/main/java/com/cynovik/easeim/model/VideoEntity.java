package com.cynovik.easeim.model;

import android.net.Uri;

/**
 *  视频文件实体类
 * */
public class VideoEntity {
    //    视频标题
    public String title;

    //    时长
    public int duration;

    //    视频ID
    public int ID;

    //    视频URI
    public Uri uri;

    //    大小
    public int size;

    //    绝对路径
    public String filePath;

    //最后修改日期
    public long lastModified;
}
