// Stand-in for the iFlytek speech SDK (no served package recognises speech offline): init callback.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
