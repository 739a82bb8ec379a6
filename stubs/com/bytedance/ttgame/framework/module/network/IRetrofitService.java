/*
 * Builds Square's Retrofit with this module's Call adapter and Gson, and wraps it as an IRetrofit.
 */
package com.bytedance.ttgame.framework.module.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.spi.IService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Stand-in for the SDK's network service: Square's Retrofit with Gson, found through ServiceManager. */
public interface IRetrofitService extends IService {
    IRetrofit createNewRetrofit(String baseUrl);

    class Impl implements IRetrofitService {
        @Override
        public IRetrofit createNewRetrofit(String baseUrl) {
            Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                    .addCallAdapterFactory(Call.ADAPTER)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            return new IRetrofit() {
                @Override
                public <T> T create(Class<T> api) {
                    return retrofit.create(api);
                }
            };
        }
    }
}
