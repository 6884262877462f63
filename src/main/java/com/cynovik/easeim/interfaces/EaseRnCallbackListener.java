package com.cynovik.easeim.interfaces;

/**
 * Callbacks from the chat screen for OSS upload results, group renames and closing the Activity.
 */
public interface EaseRnCallbackListener {

    /**
     * 上传文件到oss成功回调
     *
     * @param url    oss地址
     * @param suffix 文件类型
     */
    void upFileOssSuccess(String url, String suffix);

    /**
     * 上传文件到oss失败回调
     */
    void upFileOssFail();

    /**
     * 修改群名称
     *
     * @param newGroupName 新群名称
     * @param groupId      群id
     */
    void upGroupName(String newGroupName, String groupId);

    /**
     * 结束当前Activity
     */
    void finishActivity();
}
