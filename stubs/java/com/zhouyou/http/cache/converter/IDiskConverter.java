package com.zhouyou.http.cache.converter;

/** Stand-in for RxEasyHttp's IDiskConverter: how the response cache writes entries to disk. */
public interface IDiskConverter {
}
