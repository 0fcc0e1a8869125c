/*
 * Builds multipart form parts for OkHttp uploads: either a plain text field from a name and value,
 * or a file field sent as application/octet-stream under the file's own name.
 */
package com.galdero.laidaocloud.utils.common;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 表单上传参数
 */
public class FormUtils {
    public static MultipartBody.Part parse(String name, String value) {
        return MultipartBody.Part.createFormData(name, value);
    }

    public static MultipartBody.Part parse(String name, File file) {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return MultipartBody.Part.createFormData(name, file.getName(), body);
    }
}
