package com.cynovik.wangyi.base.ui;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.cynovik.wangyi.education.model.MessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;

/**
 * Base of the class-room screens. A room sets rtmClient and rtmChannel once it has joined its RTM channel, and
 * historyKey to its room number; screens without a room (replay, network check) leave them unset.
 */
public class TActivity extends AppCompatActivity {

    private static final String TAG = "TActivity";

    /** Chat history per room, kept while the process lives so a room opened again shows it. */
    private static final Map<String, ArrayList<MessageBean>> HISTORY = new HashMap<>();

    protected RtmClient rtmClient;
    protected RtmChannel rtmChannel;
    protected String historyKey = "";

    /** Sends a JSON message (chat, file or whiteboard) to the other members of the room's channel. */
    public void sendIMMessage(String json) {
        if (rtmClient == null || rtmChannel == null) {
            return;
        }
        rtmChannel.sendMessage(rtmClient.createMessage(json), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(TAG, "sendIMMessage: " + errorInfo);
            }
        });
    }

    /** Adds a chat row to the room's history. */
    public void saveLocalMessage(MessageBean bean) {
        synchronized (HISTORY) {
            ArrayList<MessageBean> list = HISTORY.get(historyKey);
            if (list == null) {
                list = new ArrayList<>();
                HISTORY.put(historyKey, list);
            }
            list.add(bean);
        }
    }

    /** The room's history as the JSON array the chat fragments take as their "msg" argument. */
    protected String getLocalMessages() {
        synchronized (HISTORY) {
            ArrayList<MessageBean> list = HISTORY.get(historyKey);
            return new Gson().toJson(list == null ? new ArrayList<MessageBean>() : list);
        }
    }
}
