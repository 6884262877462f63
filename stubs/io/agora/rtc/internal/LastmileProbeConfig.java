// Stand-in for Agora RTC's LastmileProbeConfig (the settings of a last-mile network probe). Part of the plain
// Agora RTC stand-in: see io.agora.rtc.RtcEngine.
package io.agora.rtc.internal;

public class LastmileProbeConfig {
    public boolean probeUplink;
    public boolean probeDownlink;
    public int expectedUplinkBitrate;
    public int expectedDownlinkBitrate;
}
