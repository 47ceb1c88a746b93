package com.galratix.games.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Minimal HTTP client over HttpURLConnection. A request runs on the executor given to
 * {@link Request#execute(ExecutorService)} and always yields a response object: when no answer
 * came, its network error is set and its status is 0.
 */
public final class DmmGamesHttp {

    private static final int TIMEOUT_MILLIS = 10000;
    private static final String HEADER_KEY_CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_TYPE_JSON = "application/json; charset=UTF-8";
    private static final String CHARSET_UTF_8 = "UTF-8";

    private DmmGamesHttp() {
    }

    public enum Method {
        GET(false),
        POST(true);

        private final boolean requestBody;

        Method(boolean requestBody) {
            this.requestBody = requestBody;
        }

        public boolean hasRequestBody() {
            return requestBody;
        }
    }

    /**
     * One HTTP request. The response type must be a public class with a public no-arg
     * constructor.
     */
    public abstract static class Request<T extends Response> {

        private final Class<T> responseType;

        public Request(Class<T> responseType) {
            this.responseType = responseType;
        }

        protected abstract String getUrl();

        public abstract Method getHttpMethod();

        /**
         * The request body, sent as JSON when the method has a body. Null means none.
         */
        public byte[] getBody() {
            return null;
        }

        /**
         * Extra request headers, or null for none.
         */
        protected Map<String, String> getRequestHeaders() {
            return null;
        }

        /**
         * Called after the method and headers are set and before the body is written.
         */
        protected void signConnection(HttpURLConnection connection) throws Exception {
        }

        public Future<T> execute(ExecutorService executor) {
            return executor.submit(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    return connect();
                }
            });
        }

        private T connect() throws Exception {
            final T response = responseType.getConstructor().newInstance();
            final byte[] body = getHttpMethod().hasRequestBody() ? getBody() : null;

            HttpURLConnection connection = null;
            int httpStatus = 0;
            try {
                connection = (HttpURLConnection) new URL(getUrl()).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestMethod(getHttpMethod().name());

                final Map<String, String> headers = getRequestHeaders();
                if (headers != null) {
                    for (final Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                if (body != null) {
                    connection.setRequestProperty(HEADER_KEY_CONTENT_TYPE, CONTENT_TYPE_JSON);
                    connection.setDoOutput(true);
                }

                signConnection(connection);

                if (body != null) {
                    final OutputStream out = connection.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                }

                httpStatus = connection.getResponseCode();
                final InputStream in = (httpStatus / 100 == 2) ? connection.getInputStream() : connection.getErrorStream();
                response.setResult(httpStatus, readBody(in), null);
            } catch (final IOException e) {
                if (httpStatus == 0) {
                    // No answer came.
                    response.setResult(0, null, e);
                } else {
                    // The status came but its body could not be read.
                    response.setResult(httpStatus, null, null);
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return response;
        }

        private static String readBody(InputStream in) throws IOException {
            if (in == null) {
                return null;
            }
            try {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                return out.toString(CHARSET_UTF_8);
            } finally {
                in.close();
            }
        }
    }

    public static class Response {

        private static final Gson GSON = new Gson();

        private int httpStatus;
        private String rawBody;
        private Throwable networkError;

        public Response() {
        }

        /**
         * The HTTP status, or 0 when no answer came.
         */
        public int getHttpStatus() {
            return httpStatus;
        }

        /**
         * The response body (the error body for a non-2xx status), or null when there is none.
         */
        public String getRawBody() {
            return rawBody;
        }

        /**
         * The error that kept any answer from coming, else null.
         */
        public Throwable getNetworkError() {
            return networkError;
        }

        /**
         * The body parsed as JSON into the type, or null when there is none or it cannot be read.
         */
        public <M> M parseBody(Class<M> type) {
            if (rawBody == null) {
                return null;
            }
            try {
                return GSON.fromJson(rawBody, type);
            } catch (final JsonParseException e) {
                return null;
            }
        }

        void setResult(int httpStatus, String rawBody, Throwable networkError) {
            this.httpStatus = httpStatus;
            this.rawBody = rawBody;
            this.networkError = networkError;
        }
    }
}
