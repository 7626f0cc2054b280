// Stand-in for the Tencent COS SDK (not served here): client-side upload failure.
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudClientException;

/**
 * This stub carries only a message, while the SDK's version also carries an error code.
 */
public class CosXmlClientException extends QCloudClientException {
    public CosXmlClientException(String message) {
        super(message);
    }
}
