package com.bytedance.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

import sdk.main.HttpResponse;
import sdk.main.ResponseCallback;

/** Stand-in for the SDK's HTTP call: hands on to a call of Square's Retrofit. */
public class Call<T> {

    /** Lets a Retrofit API interface return this type. */
    public static final CallAdapter.Factory ADAPTER = new CallAdapter.Factory() {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != Call.class) {
                return null;
            }
            Type body = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Call<Object>>() {
                @Override
                public Type responseType() {
                    return body;
                }

                @Override
                public Call<Object> adapt(retrofit2.Call<Object> call) {
                    return new Call<>(call);
                }
            };
        }
    };

    private final retrofit2.Call<T> call;

    private Call(retrofit2.Call<T> call) {
        this.call = call;
    }

    /** Runs the request on the caller's thread, then hands the answer or the failure to the callback. */
    public void enqueue(ResponseCallback<T> callback) {
        retrofit2.Response<T> response;
        try {
            response = call.execute();
        } catch (Exception e) {
            callback.onFailure(this, e);
            return;
        }
        callback.onResponse(this, new HttpResponse<>(response));
    }
}
