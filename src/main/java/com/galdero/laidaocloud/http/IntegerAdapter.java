/*
 * Gson adapter for Integer that reads JSON null or an empty string as 0 and anything else from its
 * text, so "7" and 7 both give 7.
 */
package com.galdero.laidaocloud.http;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 服务端返回null或空字符串时按0解析
 */
public class IntegerAdapter extends TypeAdapter<Integer> {
    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0;
        }
        String value = in.nextString();
        // Integer.valueOf throws NumberFormatException on text like "7.5" or "7.0" and on values
        // past 2147483647.
        return value.isEmpty() ? 0 : Integer.valueOf(value);
    }
}
