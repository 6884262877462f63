/*
 * Callbacks for clicks on a view's left and right controls.
 */
package com.cynovik.easeim.interfaces;

import android.view.View;

public interface AskBoxClickListener {

    void leftOnclick(View view);

    void rightOnclick(View view);
}
