/*
 * Builds a popup menu for one chat message that offers copy, recall and forward, showing only the
 * rows chosen by a type code. The constructor inflates the layout, measures it, and binds each row
 * to a callback. The callback receives the message, plus its position for recall and forward. The
 * constructor then sets row visibility through showType. The callback object is read from a field
 * at click time, so setMsgOperationClicked must be called before the user taps a row.
 */
package com.cynovik.easeim.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.hyphenate.chat.EMMessage;
import com.cynovik.R;
import com.cynovik.easeim.interfaces.MsgOperationClicked;

public class MsgOperationPopWindow extends PopupWindow {
    private View inflate;
    private MsgOperationClicked msgOperationClicked;
    private LinearLayout llCopy;
    private LinearLayout llRevocation;
    private LinearLayout llTranspond;

    /**
     * 消息操作弹窗
     *
     * @param type     1:只显示复制、转发，2:只显示撤回、转发，3:只显示转发，其余:显示"复制"、"撤回"、"转发"
     */
    public MsgOperationPopWindow(Context context, EMMessage message, int position, int type) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate = inflater.inflate(R.layout.pop_custom_item_message, null);
        setContentView(inflate);
        // Measuring with unspecified specs fills in the content's measured width and height before
        // the window is shown, so a caller holding getInflate() can use them to position the
        // popup.
        inflate.measure(0, 0);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        llCopy = inflate.findViewById(R.id.ease_dialog_copy);
        llRevocation = inflate.findViewById(R.id.ease_dialog_revocation);
        llTranspond = inflate.findViewById(R.id.ease_dialog_transpond);

        llCopy.setOnClickListener(v -> msgOperationClicked.onClickCopyBtn(v, message));
        llRevocation.setOnClickListener(v -> msgOperationClicked.onClickRevocationBtn(v, message, position));
        llTranspond.setOnClickListener(v -> msgOperationClicked.onClickTranspondBtn(v, message, position));

        showType(type);
    }

    /**
     * Type 2 hides copy and keeps recall and forward. Any value other than 1, 2 or 3, such as 0,
     * shows all three rows. Forward is visible in every case.
     */
    private void showType(int type) {
        if (type == 1) {
            llCopy.setVisibility(View.VISIBLE);
            llRevocation.setVisibility(View.GONE);
            llTranspond.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            llCopy.setVisibility(View.GONE);
            llRevocation.setVisibility(View.VISIBLE);
            llTranspond.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            llCopy.setVisibility(View.GONE);
            llRevocation.setVisibility(View.GONE);
            llTranspond.setVisibility(View.VISIBLE);
        } else {
            llCopy.setVisibility(View.VISIBLE);
            llRevocation.setVisibility(View.VISIBLE);
            llTranspond.setVisibility(View.VISIBLE);
        }
    }

    public void setMsgOperationClicked(MsgOperationClicked msgOperationClicked) {
        this.msgOperationClicked = msgOperationClicked;
    }

    public View getInflate() {
        return inflate;
    }

}
