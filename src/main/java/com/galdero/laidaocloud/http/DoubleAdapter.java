/*
 * Gson adapter for Double that reads JSON null or an empty string as 0.0 and any other value
 * through its text, so "12.5" and 12.5 both give 12.5.
 */
package com.galdero.laidaocloud.http;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 服务端返回null或空字符串时按0D解析
 */
public class DoubleAdapter extends TypeAdapter<Double> {
    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        out.value(value);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0D;
        }
        String value = in.nextString();
        // Non-numeric text such as "abc" makes Double.valueOf throw NumberFormatException.
        return value.isEmpty() ? 0D : Double.valueOf(value);
    }
}
