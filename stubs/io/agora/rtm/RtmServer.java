// Part of the Agora RTM replacement: the message server, kept in this process. It knows which user is logged in
// on which client and who is in which channel; clients and channels hand their messages to each other through it.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RtmServer {
    static final Object LOCK = new Object();
    /** userId -> the client logged in under it */
    static final Map<String, RtmClient> ONLINE = new HashMap<>();
    /** channelId -> (userId -> that user's channel object), in joining order */
    static final Map<String, LinkedHashMap<String, RtmChannel>> CHANNELS = new HashMap<>();

    private RtmServer() {
    }

    /** The channel objects of the other members, taken under the lock so callbacks run outside it. */
    static List<RtmChannel> others(String channelId, String userId) {
        synchronized (LOCK) {
            List<RtmChannel> list = new ArrayList<>();
            Map<String, RtmChannel> members = CHANNELS.get(channelId);
            if (members != null) {
                for (Map.Entry<String, RtmChannel> e : members.entrySet()) {
                    if (!e.getKey().equals(userId)) {
                        list.add(e.getValue());
                    }
                }
            }
            return list;
        }
    }

    static int count(String channelId) {
        synchronized (LOCK) {
            Map<String, RtmChannel> members = CHANNELS.get(channelId);
            return members == null ? 0 : members.size();
        }
    }

    static <T> void success(ResultCallback<T> cb, T value) {
        if (cb != null) {
            cb.onSuccess(value);
        }
    }

    static <T> void failure(ResultCallback<T> cb, int code, String why) {
        if (cb != null) {
            cb.onFailure(new ErrorInfo(code, why));
        }
    }
}
