/*
 * Exposes SelfSlider to React Native as the SelfSlider view. Props set min, max, step and value on
 * the view and tint its thumb and track layers. User drags are converted to real values and sent
 * as onValueChange direct events, with the value under the "porgress" key. A custom shadow node
 * measures a throwaway SelfSlider once, so Yoga can size the view when no explicit size is given.
 */
package com.cynovik.slider;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.SeekBar;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;

import java.util.Map;

import javax.annotation.Nullable;

public class SelfSliderManager extends SimpleViewManager<SelfSlider> {
    private static final String REACT_CLASS = "SelfSlider";
    private static final String EVENT_NAME = "onValueChange";
    /**
     * The default seek bar style attribute, also used by the shadow node's measuring view.
     */
    private static final int STYLE = android.R.attr.seekBarStyle;
    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Supplies the measuring shadow node defined below.
     */
    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new ReactSliderShadowNode();
    }

    @Override
    public Class getShadowNodeClass() {
        return ReactSliderShadowNode.class;
    }


    @NonNull
    @Override
    protected SelfSlider createViewInstance(@NonNull final ThemedReactContext reactContext) {
        return new SelfSlider(reactContext, null, STYLE);
    }

    @ReactProp(name = "enabled", defaultBoolean = true)
    public void setEnabled(SelfSlider view, boolean enabled) {
        view.setEnabled(enabled);
    }

    /**
     * The view's setters store each field; setValue recomputes progress against the current min,
     * max and step, and min, max or step recompute it from the stored value. So the order in which
     * props arrive doesn't change the final progress.
     */
    @ReactProp(name = "value", defaultDouble = 0.0d)
    public void setValue(SelfSlider view, double value) {

        view.setValue(value);
    }

    @ReactProp(name = "minimumValue", defaultDouble = 0.0d)
    public void setMinimumValue(SelfSlider view, double minValue) {
        view.setMinValue(minValue);
    }

    /**
     * The default max of 1.0 with the default step of 0 gives a derived step of 1/256.
     */
    @ReactProp(name = "maximumValue", defaultDouble = 1.0d)
    public void setMaximumValue(SelfSlider view, double maxValue) {
        view.setMaxValue(maxValue);
    }

    @ReactProp(name = "step", defaultDouble = 0.0d)
    public void setStep(SelfSlider view, double step) {
        view.setStep(step);
    }

    /**
     * A null color clears the filter; otherwise SRC_IN recolors the thumb drawable's pixels.
     */
    @ReactProp(name = "thumbTintColor", customType = "Color")
    public void setThumbTintColor(SelfSlider view, @Nullable Integer color) {
        if (color == null) {
            view.getThumb().clearColorFilter();
        } else {
            view.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    @ReactProp(name = "minimumTrackTintColor", customType = "Color")
    public void setMinimumTrackTintColor(SelfSlider view, @Nullable Integer color) {
        Drawable progressDrawable = view.getProgressDrawable();
        // Requires the current progress drawable to be a LayerDrawable holding the standard
        // progress and background layers; the cast throws otherwise. The progress layer is the
        // filled part of the track.
        LayerDrawable layerDrawable = (LayerDrawable) progressDrawable.getCurrent();
        Drawable progress = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        if (color == null) {
            progress.clearColorFilter();
        } else {
            progress.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
       
    }

    @ReactProp(name = "maximumTrackTintColor", customType = "Color")
    public void setMaximumTrackTintColor(SelfSlider view, @Nullable Integer color) {
        Drawable progressDrawable = view.getProgressDrawable();
        LayerDrawable layerDrawable = (LayerDrawable) progressDrawable.getCurrent();
        // The background layer is the track behind the filled part.
        Drawable backgroundDrawable = layerDrawable.findDrawableByLayerId(android.R.id.background);
        if (color == null) {
            backgroundDrawable.clearColorFilter();
        } else {
            backgroundDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected void addEventEmitters(@NonNull final ThemedReactContext reactContext, @NonNull final SelfSlider selfSlider) {
        super.addEventEmitters(reactContext, selfSlider);

        // Uses the SelfSlider overload, so the view's inner SeekBar listener stays and forwards to
        // this one.
        selfSlider.setOnSeekBarChangeListener(new SelfSlider.OnIndicatorSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user-driven changes emit, so progress set from props (fromUser false)
                // doesn't echo back to JavaScript.
                if(fromUser){
                    // Example: min 0, max 300, step 1 and progress 75 send 75.0.
                    double val = ((SelfSlider) seekBar).toRealProgress(progress);
                    WritableMap payload = Arguments.createMap();
                    payload.putDouble("porgress", val);
                    // A direct event aimed at this view's id, under the name registered in
                    // getExportedCustomDirectEventTypeConstants.
                    reactContext.getJSModule(RCTEventEmitter.class)
                            .receiveEvent(selfSlider.getId(), EVENT_NAME, payload);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Maps the native event name to the onValueChange JavaScript prop.
        return MapBuilder.of(EVENT_NAME, MapBuilder.of("registrationName", "onValueChange"));
    }

    /**
     * Caches the natural size of a SelfSlider, and the copy constructor carries that cache into
     * mutable copies.
     */
    static class ReactSliderShadowNode extends LayoutShadowNode implements YogaMeasureFunction {
        private boolean mMeasured;
        private int mWidth;
        private int mHeight;

        private ReactSliderShadowNode() {
            // Registers the node as its own Yoga measure function, so Yoga calls measure for it.
            initMeasureFunction();
        }

        private ReactSliderShadowNode(ReactSliderShadowNode node) {
            super(node);
            mWidth = node.mWidth;
            mHeight = node.mHeight;
            mMeasured = node.mMeasured;
            initMeasureFunction();
        }

        private void initMeasureFunction() {
            setMeasureFunction(this);
        }

        @Override
        public ReactSliderShadowNode mutableCopy() {
            return new ReactSliderShadowNode(this);
        }

        @Override
        public long measure(
                YogaNode node,
                float width,
                YogaMeasureMode widthMode,
                float height,
                YogaMeasureMode heightMode) {
            // The given width and height limits are ignored; the natural size is measured once per
            // node, with unspecified specs, and reused.
            if (!mMeasured) {
                SelfSlider view = new SelfSlider(getThemedContext(), null, android.R.attr.seekBarStyle);
                // No need to recycle since we always create a new view (and then it's garbage collected)
                int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(unspecified, unspecified);
                mWidth = view.getMeasuredWidth();
                mHeight = view.getMeasuredHeight();
                mMeasured = true;
            }
            // Packs the cached width and height into Yoga's single long result.
            return YogaMeasureOutput.make(mWidth, mHeight);
        }
    }
}
