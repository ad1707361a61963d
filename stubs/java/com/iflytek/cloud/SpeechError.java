// Stand-in for iFlytek's SpeechError: why no words were recognised.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(String description) {
        super(description);
    }
}
