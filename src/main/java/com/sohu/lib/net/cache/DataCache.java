/*
 * Second-level cache for requests: load a stored result, save a network response, and trim the
 * cache size.
 */
package com.sohu.lib.net.cache;

import com.sohu.lib.net.request.DataRequest;
import com.sohu.lib.net.request.NetworkResponse;

/**
 * 请求的二级缓存
 */
public interface DataCache {

    CacheReturnData loadLocalData(DataRequest request);

    void saveData(DataRequest request, NetworkResponse response);

    void reduceSizeIfRequired();
}
