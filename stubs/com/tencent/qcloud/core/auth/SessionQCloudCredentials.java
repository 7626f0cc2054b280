// Stand-in for the Tencent COS SDK (not served here): temporary session credentials.
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials extends QCloudLifecycleCredentials {
    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        // startTime is dropped in this stub, while the SDK's credentials keep it along with the
        // expiry.
        super(secretId, secretKey, token, expiredTime);
    }
}
