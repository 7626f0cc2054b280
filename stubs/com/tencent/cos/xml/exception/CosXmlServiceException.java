// Stand-in for the Tencent COS SDK (not served here): server-side upload failure.
package com.tencent.cos.xml.exception;

/**
 * Here this extends Exception with only a message, while the SDK's extends QCloudServiceException.
 */
public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
