// Stand-in for Yoga's YogaMeasureFunction: gives a node's own size, packed by YogaMeasureOutput.make.
package com.facebook.yoga;

public interface YogaMeasureFunction {
    long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode);
}
