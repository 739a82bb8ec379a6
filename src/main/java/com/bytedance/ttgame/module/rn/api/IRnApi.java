/*
 * Retrofit declarations for the game server's four endpoints, whose relative paths resolve against
 * the base URL that BundlePullApi.api() supplies.
 */
package com.bytedance.ttgame.module.rn.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.module.rn.model.RegxResponse;
import com.bytedance.ttgame.module.rn.model.Scene;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/** The game server's calls, relative to ChannelConstants.GSDK_SERVER_URL. */
public interface IRnApi {

    /**
     * Each map entry becomes a URL query parameter; the login flow sends an aes_token here.
     */
    @GET("gsdk/rn/regexp")
    Call<RegxResponse> getRegexp(@QueryMap Map<String, String> params);

    @GET("gsdk/rn/scenes")
    Call<Scene> getScenes();

    /**
     * FormUrlEncoded is needed for FieldMap, so the invitation code and role go in the request
     * body as form fields.
     */
    @FormUrlEncoded
    @POST("gsdk/rn/invitation/pre_bind")
    Call<JsonObject> invitationPreBind(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("gsdk/rn/invitation/v2/pre_bind")
    Call<JsonObject> invitationPreBindV2(@FieldMap Map<String, String> params);
}
