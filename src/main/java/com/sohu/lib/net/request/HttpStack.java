package com.sohu.lib.net.request;

import java.io.IOException;

/**
 * 执行一次HTTP GET, returning the status code and, for a 2xx status, the body.
 */
public interface HttpStack {

    NetworkResponse performRequest(DataRequest request) throws IOException;
}
