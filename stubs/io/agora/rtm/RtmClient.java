// Stand-in for Agora RTM's io.agora.rtm.RtmClient: a small working replacement of the message service, with the
// server kept in this process (RtmServer). Clients log in under a user id, send peer messages to other logged-in
// users and make channels; tokens are not checked. Callbacks run on the caller's thread before the call returns.
package io.agora.rtm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RtmClient {
    private final RtmClientListener listener;
    private String userId;
    final List<RtmChannel> channels = new ArrayList<>();

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    /**
     * The Android context is ignored in this stub, while Agora RTM needs it to start its engine.
     */
    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        return new RtmClient(listener);
    }

    String getUserId() {
        return userId;
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (userId == null || userId.isEmpty()) {
            RtmServer.failure(callback, RtmStatusCode.Error.INVALID_ARGUMENT, "userId is empty");
            return;
        }
        RtmClient replaced;
        synchronized (RtmServer.LOCK) {
            if (this.userId != null) {
                RtmServer.failure(callback, RtmStatusCode.Error.ALREADY_LOGGED_IN, "already logged in as " + this.userId);
                return;
            }
            replaced = RtmServer.ONLINE.put(userId, this);
            this.userId = userId;
        }
        // A second login under the same user id pushes the first client out, as the service does.
        if (replaced != null) {
            replaced.leaveAll();
            synchronized (RtmServer.LOCK) {
                replaced.userId = null;
            }
            replaced.stateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_ABORTED,
                    RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_REMOTE_LOGIN);
        }
        // Login goes straight to CONNECTED here, while Agora RTM first reports CONNECTING with
        // reason LOGIN.
        stateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_CONNECTED,
                RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN_SUCCESS);
        RtmServer.success(callback, null);
    }

    public void logout(ResultCallback<Void> callback) {
        if (userId == null) {
            RtmServer.failure(callback, RtmStatusCode.Error.NOT_LOGGED_IN, "not logged in");
            return;
        }
        leaveAll();
        synchronized (RtmServer.LOCK) {
            if (RtmServer.ONLINE.get(userId) == this) {
                RtmServer.ONLINE.remove(userId);
            }
            userId = null;
        }
        stateChanged(RtmStatusCode.ConnectionState.CONNECTION_STATE_DISCONNECTED,
                RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGOUT);
        RtmServer.success(callback, null);
    }

    public RtmMessage createMessage() {
        return new RtmMessage("");
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        if (channelId == null || channelId.isEmpty()) {
            return null;
        }
        return new RtmChannel(this, channelId, channelListener);
    }

    /**
     * The message size is not checked here, while Agora RTM refuses messages over its size limit.
     */
    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        RtmClient peer;
        String from;
        synchronized (RtmServer.LOCK) {
            from = userId;
            peer = peerId == null ? null : RtmServer.ONLINE.get(peerId);
        }
        if (from == null) {
            RtmServer.failure(callback, RtmStatusCode.Error.NOT_LOGGED_IN, "not logged in");
        } else if (message == null) {
            RtmServer.failure(callback, RtmStatusCode.Error.INVALID_ARGUMENT, "no message");
        } else if (peer == null) {
            RtmServer.failure(callback, RtmStatusCode.Error.PEER_UNREACHABLE, peerId + " is offline");
        } else {
            if (peer.listener != null) {
                peer.listener.onMessageReceived(message.copyReceived(), from);
            }
            RtmServer.success(callback, null);
        }
    }

    public void queryPeersOnlineStatus(java.util.Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        Map<String, Boolean> status = new java.util.HashMap<>();
        synchronized (RtmServer.LOCK) {
            for (String id : peerIds) {
                status.put(id, RtmServer.ONLINE.containsKey(id));
            }
        }
        RtmServer.success(callback, status);
    }

    public void release() {
        if (userId != null) {
            logout(null);
        }
    }

    private void leaveAll() {
        List<RtmChannel> joined;
        synchronized (RtmServer.LOCK) {
            joined = new ArrayList<>(channels);
        }
        for (RtmChannel channel : joined) {
            channel.leave(null);
        }
    }

    /**
     * Only connection changes and peer messages reach the client listener in this stub:
     * onTokenExpired and onPeersOnlineStatusChanged are never called, while Agora RTM calls them
     * when a token expires and for subscribed peers.
     */
    private void stateChanged(int state, int reason) {
        if (listener != null) {
            listener.onConnectionStateChanged(state, reason);
        }
    }
}
