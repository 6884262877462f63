// Stand-in for Agora RTC's IRtcEngineEventHandler: the callbacks RtcEngine reports to (empty by default; the
// app overrides the ones it needs). Part of the plain Agora RTC stand-in: see io.agora.rtc.RtcEngine.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** Call statistics handed to onLeaveChannel. */
    public static class RtcStats {
        public int totalDuration;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    /** quality: 0 unknown, 1 excellent, 2 good, 3 poor, 4 bad, 5 very bad, 6 down, 8 detecting. */
    public void onLastmileQuality(int quality) {
    }
}
