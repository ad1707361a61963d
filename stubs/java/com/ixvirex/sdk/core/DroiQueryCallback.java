package com.ixvirex.sdk.core;

import com.ixvirex.sdk.DroiError;

import java.util.List;

/** Stand-in for the Droi cloud store's DroiQueryCallback: the records found (null on error), on the main thread. */
public interface DroiQueryCallback<T> {
    void result(List<T> list, DroiError error);
}
