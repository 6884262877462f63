// Stand-in for React Native's LayoutShadowNode: the layout-side twin of a view; a measure function gives Yoga
// the view's own size.
package com.facebook.react.uimanager;

import com.facebook.yoga.YogaMeasureFunction;

public class LayoutShadowNode {
    private ThemedReactContext mThemedContext;
    private YogaMeasureFunction mMeasureFunction;

    public LayoutShadowNode() {
    }

    protected LayoutShadowNode(LayoutShadowNode original) {
        mThemedContext = original.mThemedContext;
        mMeasureFunction = original.mMeasureFunction;
    }

    public LayoutShadowNode mutableCopy() {
        return new LayoutShadowNode(this);
    }

    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        mMeasureFunction = measureFunction;
    }

    public YogaMeasureFunction getMeasureFunction() {
        return mMeasureFunction;
    }

    public final ThemedReactContext getThemedContext() {
        return mThemedContext;
    }

    public void setThemedContext(ThemedReactContext themedContext) {
        mThemedContext = themedContext;
    }
}
