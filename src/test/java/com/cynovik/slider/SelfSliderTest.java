/*
 * Sets SelfSlider's props through its view manager as React Native would, then checks the maximum,
 * the progress and the time label drawn on the thumb. Setting props must send no event to JS. A
 * tap in the middle of the laid-out bar must move the progress and send onValueChange with the new
 * value, after which the label shows the new time.
 */
package com.cynovik.slider;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cynovik.JsHost;
import com.facebook.react.bridge.JavaModuleCaller;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelfSliderTest {

    @Test
    public void propsSetTheSliderAndAUserDragReachesJsWithTheRightTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsHost js = new JsHost(activity, new SelfSliderPackage());
        SelfSlider slider = js.view("SelfSlider");
        ViewManager manager = js.manager.getViewManagers().get(0);
        // Values are seconds: a value of 75 with a maximum of 300 reads 01:15/05:00.
        JavaModuleCaller.setProperty(manager, slider, "maximumValue", 300);
        JavaModuleCaller.setProperty(manager, slider, "step", 1);
        JavaModuleCaller.setProperty(manager, slider, "value", 75);
        assertEquals(300, slider.getMax());
        assertEquals(75, slider.getProgress());
        assertEquals("01:15/05:00", label(slider));
        // Setting props alone must not emit onValueChange; events are read from the
        // RCTEventEmitter log tag.
        assertTrue(ShadowLog.getLogsForTag("RCTEventEmitter").isEmpty());

        // A 1000 by 60 px bar, so x = 500 is its middle; the result is checked against a range
        // rather than 150 exactly.
        slider.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1000, 60);
        touch(slider, MotionEvent.ACTION_DOWN, 500);
        touch(slider, MotionEvent.ACTION_UP, 500);

        int seconds = slider.getProgress();
        assertTrue(seconds > 100 && seconds < 200);
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("RCTEventEmitter");
        // The last logged event carries the progress as a double under the key porgress.
        assertEquals("1 onValueChange {\"porgress\":" + (double) seconds + "}", events.get(events.size() - 1).msg);
        // The label is recomputed from the progress: for example 150 seconds gives 02:30/05:00.
        assertEquals(String.format("%02d:%02d/05:00", seconds / 60, seconds % 60), label(slider));
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // y = 30 is the vertical middle of the 60 px bar; down time and event time are the same
        // instant.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 30, 0));
    }

    /** The time label the slider draws on its thumb. */
    private static String label(SelfSlider slider) {
        final List<String> texts = new ArrayList<>();
        // The Canvas subclass records every text drawn and draws nothing for it; other drawing
        // goes to the bitmap.
        slider.draw(new Canvas(Bitmap.createBitmap(1000, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        // The first text drawn is taken as the label.
        return texts.get(0);
    }
}
