/*
 * Holds the state shared by the drawable shapes: a box given by two corner points, a rotation in
 * degrees, and the bounds a subclass works out while drawing. A caller sets the points with
 * setPoint (and the rotation if needed), then calls onDraw with a Path to fill, and reads
 * getLocation only afterwards, because the bounds are written inside onDraw.
 */
package com.cynovik.wangyi.education.doodle.action;

import android.graphics.Paint;
import android.graphics.Path;

public abstract class Action {
    /**
     * In degrees; the shapes here turn their corner points about the midpoint of the box by this
     * amount.
     */
    protected float rotation = 0;
    protected int icon;
    protected int iconSelect;
    protected int type;

    //角度
    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getIcon() {
        return icon;
    }

    public int getIconSelect() {
        return iconSelect;
    }

    public int getType() {
        return type;
    }

    //图片实际点
    protected float startX;
    protected float startY;
    protected float lastX;
    protected float lastY;

    //点击实际点
    protected float oStartX;
    protected float oStartY;
    protected float oLastY;
    protected float oLastX;

    //图形，画笔
    protected Path mPath;
    protected Paint mPaint;

    //最大最小坐标
    protected float left;
    protected float top;
    protected float right;
    protected float bottom;

    //绘图方法
    public abstract void onDraw(Path path);

    public void setOPoint(float pX, float pY, float pX2, float pY2) {
        this.oStartX = pX;
        this.oStartY = pY;
        this.oLastX = pX2;
        this.oLastY = pY2;
    }

    public void setPoint(float pX, float pY, float pX2, float pY2) {
        this.startX = pX;
        this.startY = pY;
        this.lastX = pX2;
        this.lastY = pY2;
    }

    public float[] getPoint() {
        return new float[]{startX, startY, lastX, lastY};
    }

    public Path getmPath() {
        return mPath;
    }

    public Paint getmPaint() {
        return mPaint;
    }

    public void setmPaintAndPath(Path mPath, Paint mPaint) {
        this.mPath = mPath;
        this.mPaint = mPaint;
    }

    public float[] getLocation() {
        return new float[]{left, top, right, bottom};
    }

    public float[] getOpoints() {
        return new float[]{oStartX, oStartY, oLastX, oLastY};
    }
}
