/*
 * Makes Glide fetch GlideUrl streams through one shared OkHttp client whose network interceptor
 * wraps each response body in ProgressBody. As the body is read, ProgressBody looks up the
 * listener registered for the request's URL string in the static listeners map and posts the
 * running byte count to the main thread. expect and forget, called by ImageTarget, decide which
 * load hears about which address. Reads of an address with no listener send nothing.
 */
package com.lorverel.photo.view.glid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Glide下载走OkHttp，下载进度交给正在等这个地址的ImageTarget
 */
public class OkHttpProgressGlideModule implements GlideModule {

    /**
     * 地址 -> 等它的进度监听
     */
    private static final Map<String, ProgressListener> listeners = new ConcurrentHashMap<>();
    /**
     * Byte counts are produced on whatever thread reads the body, so this handler moves each
     * report onto the main looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created once by getClient and shared by every loader the factory makes.
     */
    private static OkHttpClient client;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Replaces Glide's GlideUrl-to-InputStream loading with OkHttp, using the client that
        // carries the progress interceptor.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(getClient()));
    }

    /**
     * Synchronized so that concurrent first calls still build a single client.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // The response is wrapped after proceed, so headers pass through
                            // untouched and only the body stream is counted.
                            Response response = chain.proceed(chain.request());
                            // This exact URL string is the listeners key, so it must match
                            // String.valueOf(model) in ImageTarget.
                            String url = chain.request().url().toString();
                            return response.newBuilder()
                                    .body(new ProgressBody(url, response.body()))
                                    .build();
                        }
                    })
                    .build();
        }
        return client;
    }

    /**
     * Progress of url goes to listener until forget(url).
     */
    static void expect(String url, ProgressListener listener) {
        // A second expect for the same url replaces the earlier listener, so only the latest one
        // hears progress.
        listeners.put(url, listener);
    }

    static void forget(String url) {
        listeners.remove(url);
    }

    interface ProgressListener {
        /**
         * total is -1 when the server does not say the length.
         */
        void onProgress(long progress, long total);
    }

    /**
     * Counts the bytes read from the body and posts the count to the main thread.
     */
    private static class ProgressBody extends ResponseBody {
        private final String url;
        private final ResponseBody body;
        private BufferedSource source;

        ProgressBody(String url, ResponseBody body) {
            this.url = url;
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once per body so the byte count held in the forwarding source accumulates
            // across reads.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long read = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        // A return of -1 marks end of stream. It adds nothing to read, but one
                        // more report still goes out with the final count.
                        long n = super.read(sink, byteCount);
                        read += n == -1 ? 0 : n;
                        // The total is re-read on each call and is -1 when the body length is
                        // unknown.
                        report(read, body.contentLength());
                        return n;
                    }
                });
            }
            return source;
        }

        private void report(final long progress, final long total) {
            // Looked up on the reading thread, which is why the map is concurrent. The listener
            // found here is the one called later, even if forget runs before the posted task.
            final ProgressListener listener = listeners.get(url);
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(progress, total);
                    }
                });
            }
        }
    }
}
