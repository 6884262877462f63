/*
 * Maps integer shape codes to drawing actions: int constants numbered 0 to 16 name each shape, and
 * getGraphType switches on a code to build a new Action of the matching class. Each call creates a
 * fresh object, so no instance is shared between callers, and a code outside the listed constants
 * yields null rather than an exception.
 */
package com.cynovik.wangyi.education.doodle;

import com.cynovik.wangyi.education.doodle.action.Action;
import com.cynovik.wangyi.education.doodle.action.MyALOne;
import com.cynovik.wangyi.education.doodle.action.MyALTwo;
import com.cynovik.wangyi.education.doodle.action.MyBall;
import com.cynovik.wangyi.education.doodle.action.MyCircle;
import com.cynovik.wangyi.education.doodle.action.MyCone;
import com.cynovik.wangyi.education.doodle.action.MyCoordinateAxis;
import com.cynovik.wangyi.education.doodle.action.MyCube;
import com.cynovik.wangyi.education.doodle.action.MyCylinder;
import com.cynovik.wangyi.education.doodle.action.MyIsoscelesTrapezoid;
import com.cynovik.wangyi.education.doodle.action.MyIsoscelesTriangle;
import com.cynovik.wangyi.education.doodle.action.MyLine;
import com.cynovik.wangyi.education.doodle.action.MyRect;
import com.cynovik.wangyi.education.doodle.action.MyRegularHexagon;
import com.cynovik.wangyi.education.doodle.action.MyRegularPentagon;
import com.cynovik.wangyi.education.doodle.action.MyRhomboid;
import com.cynovik.wangyi.education.doodle.action.MyRhombus;
import com.cynovik.wangyi.education.doodle.action.MyRightTriangle;

public class ActionEnum {
    /**
     * The codes run from 0 to 16 with no gaps, and they are the only values getGraphType
     * recognizes. Adding a shape needs both a new constant here and a matching case in the switch.
     */
    public static final int LINE = 0;  //直线
    public static final int ALONE = 1;  //点
    public static final int ALTWO = 2; //线
    public static final int RECT =3;   //矩形
    public static final int CIRCLE =4;  //正圆
    public static final int ISOSCELESTRIANGLE =5;  //等腰三角形
    public static final int RIGHTTRIANGLE=6;  //直角三角形
    public static final int RHOMBOID=7; //平行四边形
    public static final int ISOSCELESTRAPEZOID=8; //梯形
    public static final int RHOMBUS=9; //菱形
    public static final int REGULARPENTAGON=10;  //五边形
    public static final int REGULARHEXAGON=11;   //六边形
    public static final int CYLINDER=12; //圆柱体
    public static final int CUBE=13; //正方体
    public static final int CONE=14; //圆锥
    public static final int BALL=15;    //球
    /**
     * COORDINATEAXIS is the highest code at 16, so any larger value falls to the default branch.
     */
    public static final int COORDINATEAXIS=16;//坐标轴

    /**
     * 获取图形types
     *
     * @param types
     * @return
     */
    public static Action getGraphType(int types) {
        // Each case returns at once with a new instance, so no case falls through to the next. For
        // example, getGraphType(3) matches RECT and returns a new MyRect, and getGraphType(16)
        // returns a new MyCoordinateAxis.
        switch (types) {
            case LINE://直线
                return new MyLine();
            case ALONE://点
                return new MyALOne();
            case ALTWO: //线
                return new MyALTwo();
            case RECT://矩形
                return new MyRect();
            case CIRCLE://正圆
                return new MyCircle();
            case ISOSCELESTRIANGLE://等腰三角形
                return new MyIsoscelesTriangle();
            case RIGHTTRIANGLE://直角三角形
                return new MyRightTriangle();
            case RHOMBOID:  //平行四边形
                return new MyRhomboid();
            case ISOSCELESTRAPEZOID://梯形
                return new MyIsoscelesTrapezoid();
            case RHOMBUS:  //菱形
                return new MyRhombus();
            case REGULARPENTAGON:  //五边形
                return new MyRegularPentagon();
            case REGULARHEXAGON:  //六边形
                return new MyRegularHexagon();
            case CYLINDER:    //圆柱
                return new MyCylinder();
            case CUBE:     //正方体
                return new MyCube();
            case CONE:    //圆锥
                return new MyCone();
            case BALL:    //球
                return new MyBall();
            case COORDINATEAXIS:   //坐标轴
                return new MyCoordinateAxis();
            default:
                // Any unlisted code, such as -1 or 17, returns null, so callers must check the
                // result before using it.
                return null;
        }
    }
}
