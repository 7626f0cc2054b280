// Stand-in for the Tencent COS SDK (not served here): states of an upload task.
package com.tencent.cos.xml.transfer;

/**
 * The SDK has more states than these three, such as WAITING, PAUSED and CANCELED.
 */
public enum TransferState {
    IN_PROGRESS, COMPLETED, FAILED
}
