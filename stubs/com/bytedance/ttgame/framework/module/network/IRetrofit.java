package com.bytedance.ttgame.framework.module.network;

/** Stand-in for the SDK's Retrofit instance: builds an API interface's implementation. */
public interface IRetrofit {
    <T> T create(Class<T> api);
}
