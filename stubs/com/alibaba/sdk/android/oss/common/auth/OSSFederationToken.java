// Stand-in for the Aliyun OSS Android SDK: STS credentials and when they expire (epoch seconds; given
// as text, either ISO 8601 such as 2026-12-17T12:00:00Z or a number of seconds).
package com.alibaba.sdk.android.oss.common.auth;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class OSSFederationToken {
    private final String tempAK;
    private final String tempSK;
    private final String securityToken;
    private final long expiration;

    public OSSFederationToken(String tempAK, String tempSK, String securityToken, long expiration) {
        this.tempAK = tempAK;
        this.tempSK = tempSK;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    public OSSFederationToken(String tempAK, String tempSK, String securityToken, String expiration) {
        this(tempAK, tempSK, securityToken, parse(expiration));
    }

    private static long parse(String expiration) {
        try {
            return Long.parseLong(expiration.trim());
        } catch (RuntimeException notNumber) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.parse(expiration).getTime() / 1000;
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public String getTempAK() {
        return tempAK;
    }

    public String getTempSK() {
        return tempSK;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public long getExpiration() {
        return expiration;
    }
}
