/*
 * request returns an Observable of ApiResponse<String>, while the two downloads return a plain
 * Call of the raw body.
 */
package com.EldaLio.net.service;

import com.EldaLio.net.http.model.ApiResponse;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * SDK 接口：请求以表单 POST 到 UrlManager 给出的完整地址；另有补丁与图片的下载
 */
public interface ApiService {

    /**
     * params 由 RequestParams.build 给出，值已经 URL 编码
     */
    @FormUrlEncoded
    @POST
    Observable<ApiResponse<String>> request(@Url String url, @FieldMap(encoded = true) Map<String, String> params);

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);

    @GET
    Call<ResponseBody> downloadImage(@Url String url);
}
