/*
 * Turns a raw response body into a Result. When the JSON "code" is 200, Gson parses the whole body
 * into the requested type; otherwise a bare Result carrying only that code and msg is returned.
 */
package com.galdero.laidaocloud.http;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class CustomResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private Type type;

    CustomResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String response = value.string();
        Result baseResult = new Result();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int resultcode = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            // A missing code reads as 0 from optInt, so it takes the else branch.
            if (resultcode == 200) {
                baseResult = gson.fromJson(response, type);
            } else {
                baseResult.setCode(resultcode);
                baseResult.setMsg(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            value.close();
        }
        return (T) baseResult;
    }
}
