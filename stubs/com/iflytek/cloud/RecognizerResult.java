// Stand-in for the iFlytek speech SDK (no served package recognises speech offline): one JSON result.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
