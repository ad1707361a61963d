package com.zhouyou.http.cache.converter;

/** Stand-in for RxEasyHttp's SerializableDiskConverter: cache entries as Java serialization (the cache is not used, see EasyHttp). */
public class SerializableDiskConverter implements IDiskConverter {
}
