package com.galratix.games.log.usage;

import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends usage events and errors to the usage log endpoint. Each call POSTs one JSON object to
 * {@code <usageBaseUrl>/usage} on a background thread, and its outcome is ignored. Calls made
 * before init are dropped.
 */
public final class UsageLogSender {

    /**
     * SDK types of a native start. Engine starts pass the engine name instead.
     */
    public enum Type {
        NATIVE
    }

    private static final String TYPE_EVENT = "event";
    private static final String TYPE_ERROR = "error";

    private static final Gson GSON = new Gson();

    /**
     * One daemon thread, so pending sends never keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            final Thread thread = new Thread(runnable, "UsageLogSender");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static volatile Integer appId;
    private static volatile String sdkType;
    private static volatile String usageUrl;
    private static volatile String gameEngineVersion;

    private UsageLogSender() {
    }

    /**
     * Called by the SDK constructor. A later call replaces the values of an earlier one.
     */
    public static void init(DmmGamesSdkSetting settings, String sdkType, String usageBaseUrl) {
        UsageLogSender.appId = settings.getAppId();
        UsageLogSender.sdkType = sdkType;
        UsageLogSender.usageUrl = usageBaseUrl + "/usage";
    }

    public static void setGameEngineVersion(String gameEngineVersion) {
        UsageLogSender.gameEngineVersion = gameEngineVersion;
    }

    public static void sendEvent(EventKind kind, String value) {
        final Line line = new Line(TYPE_EVENT, kind.name());
        line.value = value;
        send(line);
    }

    public static void sendError(ErrorKind kind, int errorCode) {
        final Line line = new Line(TYPE_ERROR, kind.name());
        line.errorCode = errorCode;
        send(line);
    }

    public static void sendError(ErrorKind kind, int errorCode, int httpStatus, String body) {
        final Line line = new Line(TYPE_ERROR, kind.name());
        line.errorCode = errorCode;
        line.httpStatus = httpStatus;
        line.body = body;
        send(line);
    }

    private static void send(Line line) {
        final String url = usageUrl;
        if (url == null) {
            return;
        }
        final byte[] body = GSON.toJson(line).getBytes(StandardCharsets.UTF_8);
        // The future is not read: a failed send is dropped.
        new UsageRequest(url, body).execute(EXECUTOR);
    }

    /**
     * The JSON object sent for one call. Null fields are left out.
     */
    private static class Line {
        private final Integer appId = UsageLogSender.appId;
        private final String sdkType = UsageLogSender.sdkType;
        private final String gameEngineVersion = UsageLogSender.gameEngineVersion;
        private final String type;
        private final String kind;
        private String value;
        private Integer errorCode;
        private Integer httpStatus;
        private String body;

        Line(String type, String kind) {
            this.type = type;
            this.kind = kind;
        }
    }

    private static class UsageRequest extends DmmGamesHttp.Request<DmmGamesHttp.Response> {

        private final String url;
        private final byte[] body;

        UsageRequest(String url, byte[] body) {
            super(DmmGamesHttp.Response.class);
            this.url = url;
            this.body = body;
        }

        @Override
        protected String getUrl() {
            return url;
        }

        @Override
        public DmmGamesHttp.Method getHttpMethod() {
            return DmmGamesHttp.Method.POST;
        }

        @Override
        public byte[] getBody() {
            return body;
        }
    }
}
