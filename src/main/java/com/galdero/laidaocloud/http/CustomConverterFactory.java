/*
 * Plugs a custom response converter into Retrofit, handing each response type to a
 * CustomResponseBodyConverter built with the one Gson given to create.
 */
package com.galdero.laidaocloud.http;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class CustomConverterFactory extends Converter.Factory {
    private final Gson gson;

    private CustomConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomConverterFactory create(Gson gson) {
        return new CustomConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // No type is declined here (null is never returned), so converter factories added after
        // this one never see a response.
        return new CustomResponseBodyConverter<>(gson, type);
    }
}
