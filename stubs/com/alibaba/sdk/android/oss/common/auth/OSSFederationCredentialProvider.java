// Stand-in for the Aliyun OSS Android SDK: credentials the app fetches itself (STS), asked for whenever
// the client has none or they expire.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {
    @Override
    public abstract OSSFederationToken getFederationToken() throws ClientException;
}
