// Stand-in for Agora RTM's io.agora.rtm.RtmMessage: a text message of the in-process replacement.
package io.agora.rtm;

public class RtmMessage {
    private String text;
    private long serverReceivedTs;

    RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getServerReceivedTs() {
        return serverReceivedTs;
    }

    RtmMessage copyReceived() {
        RtmMessage m = new RtmMessage(text);
        m.serverReceivedTs = System.currentTimeMillis();
        return m;
    }
}
