// Stand-in for iFlytek's RecognizerResult: the recognised words, here in the plain form.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String result;

    public RecognizerResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
