/*
 * Downloads a file over HTTP with OkHttp as a BaseHttpFileDownloader. openInputStream runs a
 * blocking GET, keeps the response body in _responseBody and returns that body's byte stream.
 * downloadFile runs the base download and then closes any body left in _responseBody, whether the
 * download returned or threw. Requests go to the static _otherClient when one was passed to a
 * constructor, and otherwise to the static _client with its in-memory cookie store and 20-second
 * timeouts.
 */
package com.ralvavan.framework.utils.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.framework.utils.io.IOUtils;
import com.ralvavan.framework.utils.net.exceptions.HttpException;
import com.ralvavan.ssl.Tls12SocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpDownloadUtils extends BaseHttpFileDownloader
{
    // keeping the two clients permits not overwrite the default client
    static OkHttpClient _client = Tls12SocketFactory.enableTls12(new OkHttpClient.Builder())
        .cookieJar(new CookieJar()
    {
        // Cookies are kept in memory per HttpUrl, and this map is shared by every request made
        // through the static _client. Cookies saved for one URL come back only for a request to an
        // equal HttpUrl.
        private final HashMap<HttpUrl, List<Cookie>> _cookieStore = new HashMap<>();

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies)
        {
            // Each response replaces the whole list stored for its URL; it does not merge with
            // cookies saved earlier.
            _cookieStore.put(url, cookies);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url)
        {
            List<Cookie> cookies = _cookieStore.get(url);
            // An unknown URL gets an empty list rather than null.
            return cookies != null ? cookies : new ArrayList<Cookie>();
        }
    })
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    /**
     * Holds the body opened by openInputStream so that downloadFile can close it after the
     * returned stream has been read. Closing it earlier would also close that stream.
     */
    ResponseBody _responseBody;
    /**
     * Static, so a client passed to the second constructor replaces the one used by every
     * instance. openInputStream uses it instead of _client whenever it is non-null.
     */
    static OkHttpClient _otherClient;

//     -----------------------------------------
//     Constructors
//     -----------------------------------------
    public OkHttpDownloadUtils()
    {
        super();
        // The CopyOnWriteArrayList lets listeners be added or removed while the list is being
        // iterated, without a ConcurrentModificationException.
        this._progressListeners = new CopyOnWriteArrayList<>();
    }

    public OkHttpDownloadUtils(OkHttpClient client)
    {
        super();
        this._progressListeners = new CopyOnWriteArrayList<>();
        _otherClient = client;
    }

//     -----------------------------------------
//     Accessors
//     -----------------------------------------
    public static OkHttpClient getOkHttpClient()
    {
        return _client;
    }

//     -----------------------------------------
//     Public methods
//     -----------------------------------------
    /**
     * Downloads a file from a URL and saves it to the specified path on the
     * device.
     *
     * @param fileUrl The URL of the file to download.
     * @param path The path to save the file to.
     * @param checksum The checksum of the file to download, may be null
     * @throws Exception
     */
    @Override
    public void downloadFile(@NonNull String fileUrl, @NonNull String path, @Nullable String checksum)
            throws Exception
    {
        try
        {
            super.downloadFile(fileUrl, path, checksum);
        }
        finally
        {
            // Setting the field back to null keeps a later call on this object from closing the
            // same body twice.
            if (_responseBody != null)
            {
                _responseBody.close();
                _responseBody = null;
            }
        }
    }

    @SuppressWarnings("squid:S2095")
    @Override
    public InputStream openInputStream(@NonNull String fileUrl) throws HttpException, IOException
    {
        InputStream input;

        // The counter is reset so that progress starts again from zero for each new stream.
        _totalLoadedBytes = 0;
        Response httpResponse = null;
        try
        {
            Request request = new Request.Builder().url(fileUrl).build();
            // execute() blocks the calling thread until the response headers arrive or a timeout
            // ends the call.
            httpResponse = (_otherClient != null) ? _otherClient.newCall(request).execute() : _client.newCall(request).execute();
            _responseBody = httpResponse.body();

            // Only HTTP 200 is accepted. A 206 or 304, for example, is thrown as an HttpException
            // that carries that code.
            if ((_responseBody == null) || (httpResponse.code() != HttpURLConnection.HTTP_OK))
            {
                throw new HttpException(httpResponse.code());
            }
            long expectedLength = _responseBody.contentLength();
            // contentLength() is -1 when the length is unknown. In that case _lengthOfFile keeps
            // whatever value it already had.
            if (expectedLength > 0)
            {
                _lengthOfFile = expectedLength;
            }

            input = _responseBody.byteStream();
        }
        catch (Exception e)
        {
            // Done here to avoid finally clause, since we directly return the
            // input stream
            IOUtils.closeQuietly(httpResponse);
            // On failure the response is closed here so its connection is released. On success
            // nothing is closed, because the caller still has to read the returned stream.
            throw e;
        }

        return input;
    }
}
