// Stand-in for Yoga's YogaMeasureMode: how the offered width/height binds the measured size.
package com.facebook.yoga;

public enum YogaMeasureMode {
    UNDEFINED,
    EXACTLY,
    AT_MOST,
}
