package com.sohu.lib.net.parse;

import com.sohu.lib.net.request.NetworkResponse;

/**
 * 返回结果解析; a null result counts as a failure.
 */
public interface ResultParser {

    Object parse(NetworkResponse response, String body) throws Exception;
}
