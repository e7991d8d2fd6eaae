/*
 * Reads the body as text, strips a byte-order mark and parses it as a JSON object, keeping Result,
 * Message and the full text in an ApiResponse. The requested type is never looked at, so every
 * body this factory converts becomes ApiResponse<String>.
 */
package com.EldaLio.net.http.converter;

import com.EldaLio.net.http.HttpUtils;
import com.EldaLio.net.http.model.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 把接口返回的 JSON 读成 ApiResponse：取信封的 Result、Message，并保留整个 JSON 字符串
 */
public class ResponseConverterFactory extends Converter.Factory {

    public static ResponseConverterFactory create() {
        return new ResponseConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, ApiResponse<String>>() {
            @Override
            public ApiResponse<String> convert(ResponseBody value) throws IOException {
                try {
                    String json = HttpUtils.stripBom(HttpUtils.readStream(value.byteStream()));
                    JSONObject object = new JSONObject(json);
                    // A missing Result becomes -1, which ResponseMapper treats as failure; a
                    // missing Message becomes an empty string.
                    return new ApiResponse<>(object.optInt("Result", -1), object.optString("Message"), json);
                } catch (JSONException e) {
                    // Bad JSON is rethrown unchecked with the parse error as its cause, and the
                    // finally block closes the body on both paths.
                    throw new IllegalStateException("数据解析失败", e);
                } finally {
                    value.close();
                }
            }
        };
    }
}
