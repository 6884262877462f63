/*
 * Connects the chat SDK's message and connection events to the app. The constructor registers the
 * instance with the global client. Received normal and command messages go to EaseMessageManager
 * for parsing. A disconnect caused by a login on another device logs the user out; all other
 * events are accepted and ignored.
 */
package com.cynovik.easeim.manager;

import android.content.Context;
import android.util.Log;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupReadAck;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * chat presenter
 *
 */
public class EaseChatPresenter implements EMMessageListener, EMConnectionListener {
    private static final String TAG = "EaseChatPresenter";
    public Context context;

    public EaseChatPresenter() {
        super();
        // Registration happens on construction, so events arrive as soon as an instance exists,
        // even before attachApp sets a context.
        EMClient.getInstance().chatManager().addMessageListener(this);
        EMClient.getInstance().addConnectionListener(this);
    }

    public void attachApp(Context context) {
        this.context = context;
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        Log.e(TAG, "EaseChatPresenter onMessageReceived messages.size = " + messages.size());
        // The whole batch is handed over at once; the size is logged first for tracing.
        EaseMessageManager.getInstance().parseMessagesReceived(messages);
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        EaseMessageManager.getInstance().parseCmdMessageReceived(messages);
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {}

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {}

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {}

    @Override
    public void onMessageChanged(EMMessage message, Object change) {}

    @Override
    public void onGroupMessageRead(List<EMGroupReadAck> groupReadAcks) {
        for (EMGroupReadAck ack : groupReadAcks) {

        }
    };

    @Override
    public void onConnected() {
    }
    @Override
    public void onDisconnected(final int error) {
        // Only this error code ends the session; other disconnect codes leave it to the SDK.
        if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
            //异地登录
            EaseClientManager.getInstance().logout();
        }

    }
}
