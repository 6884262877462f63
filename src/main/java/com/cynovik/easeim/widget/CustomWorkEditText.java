/*
 * Edit text that protects a fixed prefix from erasure: setStr stores the prefix, and
 * dispatchKeyEvent swallows delete presses that would remove any of its characters, passing every
 * other key to normal handling.
 */
package com.cynovik.easeim.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class CustomWorkEditText extends AppCompatEditText {

    private String fixedText="";//固定文本
    public CustomWorkEditText(Context context) {
        super(context);
    }

    public CustomWorkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWorkEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置额外的文本内容
     **/
    public void setStr(String str){
        this.fixedText = str;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction()== KeyEvent.ACTION_DOWN&&event.getKeyCode()==KeyEvent.KEYCODE_DEL){
            // When only the prefix is left there is nothing the user typed to delete, so the press
            // is consumed.
            if (getText().toString().equals(fixedText)){
                return true;
            }
            // The cursor must be past the prefix; with a prefix of length 3, cursor 3 would erase
            // its last character, so deletes go through only from 4.
            if (getSelectionStart()<fixedText.length()+1){ // 不允许删除固定文本
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }



}
