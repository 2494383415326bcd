/*
 * Adapts Volley's BaseHttpStack to OkHttp. Each request gets a client derived from one shared
 * client, with the request's timeout on connect, read and write. The request is sent with its
 * merged headers and its body, and the OkHttp response is turned back into Volley's HttpResponse
 * of status, headers and body stream.
 */
package com.ralvavan.dp.connection.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs Volley's requests with OkHttp (GET, or POST with the request's body), within the
 * request's timeout.
 */
public class OkHttpStack extends BaseHttpStack {

    private final OkHttpClient _client = new OkHttpClient();

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        int timeout = request.getTimeoutMs();
        // newBuilder keeps the shared client's connection pool and dispatcher, so only the
        // timeouts differ per request.
        OkHttpClient client = _client.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        // The request's headers are copied before putAll, which leaves the request's own map
        // unchanged; an additional header overrides a request header of the same name.
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        // OkHttp needs a non-null body for POST, so a POST without a body sends an empty one; any
        // other method that has a body is sent as a POST.
        if (request.getMethod() == Request.Method.POST || body != null) {
            builder.post(RequestBody.create(body == null ? new byte[0] : body, MediaType.parse(request.getBodyContentType())));
        }

        Response response = client.newCall(builder.build()).execute();
        List<Header> responseHeaders = new ArrayList<>();
        for (int i = 0; i < response.headers().size(); i++) {
            responseHeaders.add(new Header(response.headers().name(i), response.headers().value(i)));
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return new HttpResponse(response.code(), responseHeaders);
        }
        // contentLength() is -1 when the server sent no length.
        return new HttpResponse(response.code(), responseHeaders, (int) responseBody.contentLength(), responseBody.byteStream());
    }
}
