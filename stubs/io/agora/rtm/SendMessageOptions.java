// Stand-in for Agora RTM's io.agora.rtm.SendMessageOptions. The in-process replacement keeps no offline or
// historical messages, so both flags are accepted and have no effect.
package io.agora.rtm;

public class SendMessageOptions {
    public boolean enableOfflineMessaging;
    public boolean enableHistoricalMessaging;
}
