/*
 * Gson adapter for String that turns JSON null into an empty string; a key missing from the reply
 * never reaches the adapter, so its field keeps its default null.
 */
package com.galdero.laidaocloud.http;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 服务端返回null时按空字符串解析
 */
public class StringAdapter extends TypeAdapter<String> {
    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return "";
        }
        // A JSON number comes back as its text, for example 3 as "3".
        return in.nextString();
    }
}
