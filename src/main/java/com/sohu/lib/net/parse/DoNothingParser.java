/*
 * Passes the body string through unchanged as the parsed result.
 */
package com.sohu.lib.net.parse;

import com.sohu.lib.net.request.NetworkResponse;

/**
 * 不解析，直接返回字符串
 */
public class DoNothingParser implements ResultParser {

    @Override
    public Object parse(NetworkResponse response, String body) {
        // A null body yields null, which counts as a parse failure.
        return body;
    }
}
