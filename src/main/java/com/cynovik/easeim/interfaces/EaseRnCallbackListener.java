package com.cynovik.easeim.interfaces;

/**
 * Callbacks from the chat screen for OSS upload results, group renames and closing the Activity.
 */
public interface EaseRnCallbackListener {

    /**
     * 上传文件到oss成功回调
     *
     * @param event   自定义消息的事件
     * @param content 消息内容
     */
    void upFileOssSuccess(String event, String content);

    /**
     * 上传文件到oss失败回调
     */
    void upFileOssFail();

    /**
     * 修改群名称
     *
     * @param groupId   群id
     * @param groupName 新群名称
     */
    void upGroupName(String groupId, String groupName);

    /**
     * 结束当前Activity
     */
    void finishActivity();
}
