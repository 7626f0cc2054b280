// Stand-in for the Tencent COS SDK (not served here): credential provider.
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {
    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException;

    @Override
    public QCloudLifecycleCredentials getCredentials() throws QCloudClientException {
        // This stub fetches anew on every call, unlike the SDK, which caches credentials until
        // they expire.
        return fetchNewCredentials();
    }
}
