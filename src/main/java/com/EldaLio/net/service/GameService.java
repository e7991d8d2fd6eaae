/*
 * Unlike ApiService, the path is fixed and resolved against the Retrofit base URL, and Retrofit
 * encodes the field map values itself.
 */
package com.EldaLio.net.service;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 实名防沉迷服务：在线时长上报
 */
public interface GameService {

    @FormUrlEncoded
    @POST("Api/Ajax/onlineReport")
    Call<ResponseBody> reportOnline(@FieldMap Map<String, String> map);
}
