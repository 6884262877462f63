package com.cynovik.easeim.model;

import java.io.Serializable;

/**
 * A group member: hyphenate user name, nick name, avatar, job (role in the group) and ext (the
 * member id of the app).
 */
public class EaseUser implements Serializable {

    private String username;
    private String nickname;
    private String photo;
    private int job;
    private String ext;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getJob() {
        return job;
    }

    public void setJob(int job) {
        this.job = job;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Role name of the job, as the chat rows label it.
     */
    public String getJobName() {
        switch (job) {
            case 1:
                return "班主任";
            case 2:
                return "学员";
            case 3:
                return "老师";
            case 4:
                return "教务老师";
            case 5:
                return "技术老师";
            case 6:
                return "家长";
            default:
                return "";
        }
    }
}
