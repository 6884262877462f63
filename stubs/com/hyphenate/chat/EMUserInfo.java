// Stand-in for the Easemob IM SDK (com.hyphenate): a user's public profile.
package com.hyphenate.chat;

/**
 * A plain holder of a user id and its settable profile fields.
 */
public class EMUserInfo {
    private final String userId;
    private String nickName;
    private String avatarUrl;
    private String ext;

    public EMUserInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
