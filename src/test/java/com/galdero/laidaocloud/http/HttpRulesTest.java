/*
 * Checks how server replies are handled. CustomResponseBodyConverter keeps data only for code 200,
 * and BaseObserver sends a refused Result and a thrown error to onFailure, in the order they
 * arrive.
 */
package com.galdero.laidaocloud.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galdero.laidaocloud.entity.UploadFileResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class HttpRulesTest {
    /**
     * The anonymous TypeToken subclass keeps the generic type that erasure would drop, so Gson can
     * fill the nested data object.
     */
    private static Result<UploadFileResult> convert(String body) throws IOException {
        CustomResponseBodyConverter<Result<UploadFileResult>> converter = new CustomResponseBodyConverter<>(new Gson(),
                new TypeToken<Result<UploadFileResult>>() { }.getType());
        return converter.convert(ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @Test
    public void converterReadsDataOnlyWithCode200() throws IOException {
        Result<UploadFileResult> ok = convert("{\"code\":200,\"msg\":\"ok\",\"data\":{\"path\":\"/f/1.png\"}}");
        assertEquals("/f/1.png", ok.getData().getPath());

        // This reply carries the same data but code 401: code and msg come through, while data
        // must be null.
        Result<UploadFileResult> refused = convert("{\"code\":401,\"msg\":\"请先登录\",\"data\":{\"path\":\"/f/1.png\"}}");
        assertEquals(401, refused.getCode());
        assertEquals("请先登录", refused.getMsg());
        assertNull(refused.getData());

        // A non-JSON body, such as a gateway error page, does not throw; it gives a Result with
        // code 0.
        assertEquals(0, convert("<html>bad gateway</html>").getCode());
    }

    @Test
    public void baseObserverReportsFailures() {
        StringBuilder seen = new StringBuilder();
        BaseObserver<String> observer = new BaseObserver<String>("register") {
            @Override
            protected void onSuccess(String result, String msg) {
                seen.append(msg).append(':').append(result).append(';');
            }

            @Override
            protected void onFailure(String errorMsg, int code) {
                seen.append(code).append(':').append(errorMsg).append(';');
            }
        };
        Result<String> refused = new Result<>();
        refused.setCode(500);
        refused.setMsg("服务器错误");
        observer.onNext(refused);
        observer.onError(new IOException("timeout"));
        // The server refusal arrives first as 500, then the IOException as code -1 with its
        // message.
        assertEquals("500:服务器错误;-1:timeout;", seen.toString());
    }
}
