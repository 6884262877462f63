/*
 * Prop is a mutable holder for one item's id, name, still-image URL, GIF URL and maxnum. Its
 * single constructor fills all five fields, and setters can change them.
 */
package com.cynovik.wangyi;

public class Prop {
    private Integer id;
    private String propName;
    private String propImageUrl;
    private String propImageGifUrl;
    /**
     * The 0 initializer runs first, but the only constructor always overwrites it. A null maxnum
     * argument therefore leaves null here, and unboxing getMaxnum() to an int would then throw
     * NullPointerException.
     */
    private Integer maxnum=0;

    public Prop(Integer id, String propName, String propImageUrl, String propImageGifUrl, Integer maxnum) {
        this.id = id;
        this.propName = propName;
        this.propImageUrl = propImageUrl;
        this.propImageGifUrl = propImageGifUrl;
        this.maxnum=maxnum;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public String getPropImageUrl() {
        return propImageUrl;
    }

    public void setPropImageUrl(String propImageUrl) {
        this.propImageUrl = propImageUrl;
    }

    public String getPropImageGifUrl() {
        return propImageGifUrl;
    }

    public void setPropImageGifUrl(String propImageGifUrl) {
        this.propImageGifUrl = propImageGifUrl;
    }

    public Integer getMaxnum() {
        return maxnum;
    }

    public void setMaxnum(Integer maxnum) {
        this.maxnum = maxnum;
    }
}
