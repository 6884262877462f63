package com.cynovik.wangyi.education.model;

/**
 * Gifts one member of the small class has received: praise, flowers and trophies.
 */
public class GiftRankBean {
    private int uid;
    private String name;
    private String photo;
    private int sex;
    private int praise;
    private int flower;
    private int trophy;

    public GiftRankBean(int uid, String name, String photo, int sex) {
        this.uid = uid;
        this.name = name;
        this.photo = photo == null ? "" : photo;
        this.sex = sex;
    }

    /** Counts one gift of the given prop type: 1 praise, 2 flower, 3 trophy. */
    public void add(int propType) {
        if (propType == 1) praise++;
        else if (propType == 2) flower++;
        else if (propType == 3) trophy++;
    }

    public int getTotal() { return praise + flower + trophy; }
    public int getUid() { return uid; }
    public String getName() { return name; }
    public String getPhoto() { return photo; }
    public int getSex() { return sex; }
    public int getPraise() { return praise; }
    public int getFlower() { return flower; }
    public int getTrophy() { return trophy; }
}
