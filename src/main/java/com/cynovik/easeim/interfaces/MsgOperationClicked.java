/*
 * Callbacks for copy, revoke and forward actions on a chat message; revoke and forward also get
 * its list position.
 */
package com.cynovik.easeim.interfaces;

import android.view.View;

import com.hyphenate.chat.EMMessage;

public interface MsgOperationClicked {

    /**
     * 点击复制按钮
     */
    void onClickCopyBtn(View v, EMMessage message);

    /**
     * 点击撤回按钮
     */
    void onClickRevocationBtn(View v, EMMessage message, int position);

    /**
     * 点击转发按钮
     */
    void onClickTranspondBtn(View v, EMMessage message, int position);
}
