/*
 * Gson adapter for Long that reads JSON null or an empty string as 0L and any other value from its
 * text, so "42" and 42 both give 42L.
 */
package com.galdero.laidaocloud.http;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 服务端返回null或空字符串时按0L解析
 */
public class LongAdapter extends TypeAdapter<Long> {
    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0L;
        }
        String value = in.nextString();
        // Long.valueOf throws NumberFormatException on fractional text such as "1.5".
        return value.isEmpty() ? 0L : Long.valueOf(value);
    }
}
