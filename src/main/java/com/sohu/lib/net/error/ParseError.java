package com.sohu.lib.net.error;

/**
 * 返回数据解析失败
 */
public class ParseError extends VolleyError {
}
