// Stand-in for Agora RTM's io.agora.rtm.RtmClientListener: connection changes and peer-to-peer messages of the
// in-process replacement.
package io.agora.rtm;

import java.util.Map;

public interface RtmClientListener {
    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);

    void onTokenExpired();

    void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus);
}
