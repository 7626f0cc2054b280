// Stand-in for the Tencent COS SDK (not served here): expiring credentials.
package com.tencent.qcloud.core.auth;

public abstract class QCloudLifecycleCredentials {
    public final String secretId;
    public final String secretKey;
    public final String token;
    public final long expiredTime;

    protected QCloudLifecycleCredentials(String secretId, String secretKey, String token, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.expiredTime = expiredTime;
    }
}
