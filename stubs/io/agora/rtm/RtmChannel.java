// Stand-in for Agora RTM's io.agora.rtm.RtmChannel: a channel of the in-process replacement (see RtmClient).
// A message sent on it reaches the listeners of the other members that have joined, not the sender's own.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RtmChannel {
    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    private String joinedAs;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    public String getId() {
        return channelId;
    }

    public void join(ResultCallback<Void> callback) {
        String me;
        synchronized (RtmServer.LOCK) {
            me = client.getUserId();
            if (me == null) {
                RtmServer.failure(callback, RtmStatusCode.Error.NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (joinedAs != null) {
                RtmServer.failure(callback, RtmStatusCode.Error.ALREADY_IN_CHANNEL, "already in " + channelId);
                return;
            }
            LinkedHashMap<String, RtmChannel> members = RtmServer.CHANNELS.get(channelId);
            if (members == null) {
                members = new LinkedHashMap<>();
                RtmServer.CHANNELS.put(channelId, members);
            }
            members.put(me, this);
            joinedAs = me;
            client.channels.add(this);
        }
        RtmServer.success(callback, null);
        RtmChannelMember member = new RtmChannelMember(me, channelId);
        int count = RtmServer.count(channelId);
        for (RtmChannel other : RtmServer.others(channelId, me)) {
            if (other.listener != null) {
                other.listener.onMemberJoined(member);
                other.listener.onMemberCountUpdated(count);
            }
        }
        if (listener != null) {
            listener.onMemberCountUpdated(count);
        }
    }

    public void leave(ResultCallback<Void> callback) {
        String me;
        synchronized (RtmServer.LOCK) {
            me = joinedAs;
            if (me == null) {
                RtmServer.failure(callback, RtmStatusCode.Error.NOT_IN_CHANNEL, "not in " + channelId);
                return;
            }
            LinkedHashMap<String, RtmChannel> members = RtmServer.CHANNELS.get(channelId);
            if (members != null && members.get(me) == this) {
                members.remove(me);
                if (members.isEmpty()) {
                    RtmServer.CHANNELS.remove(channelId);
                }
            }
            joinedAs = null;
            client.channels.remove(this);
        }
        RtmServer.success(callback, null);
        RtmChannelMember member = new RtmChannelMember(me, channelId);
        int count = RtmServer.count(channelId);
        for (RtmChannel other : RtmServer.others(channelId, me)) {
            if (other.listener != null) {
                other.listener.onMemberLeft(member);
                other.listener.onMemberCountUpdated(count);
            }
        }
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        sendMessage(message, null, callback);
    }

    public void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        String me;
        synchronized (RtmServer.LOCK) {
            me = joinedAs;
        }
        if (me == null) {
            RtmServer.failure(callback, RtmStatusCode.Error.NOT_IN_CHANNEL, "not in " + channelId);
            return;
        }
        // The message size is not checked here, while Agora RTM rejects messages over its size
        // limit.
        if (message == null) {
            RtmServer.failure(callback, RtmStatusCode.Error.INVALID_ARGUMENT, "no message");
            return;
        }
        RtmChannelMember from = new RtmChannelMember(me, channelId);
        for (RtmChannel other : RtmServer.others(channelId, me)) {
            if (other.listener != null) {
                other.listener.onMessageReceived(message.copyReceived(), from);
            }
        }
        RtmServer.success(callback, null);
    }

    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        List<RtmChannelMember> list = new ArrayList<>();
        synchronized (RtmServer.LOCK) {
            if (joinedAs == null) {
                RtmServer.failure(callback, RtmStatusCode.Error.NOT_IN_CHANNEL, "not in " + channelId);
                return;
            }
            for (String userId : RtmServer.CHANNELS.get(channelId).keySet()) {
                list.add(new RtmChannelMember(userId, channelId));
            }
        }
        RtmServer.success(callback, list);
    }

    public void release() {
        if (joinedAs != null) {
            leave(null);
        }
    }
}
