// Stand-in for the Tencent COS SDK (not served here): upload state callback.
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
