// Stand-in for xUtils 2's HttpUtils (not served): multipart POST and file download over HttpURLConnection, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvevex.funny.funny.utils.ServerUrl;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HttpUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int TIMEOUT = 15 * 1000;
    /** 进度回调的最小间隔 */
    private static final long LOADING_INTERVAL = 200;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** 以 multipart/form-data 发出 params 的各项，回复正文作为 String 交给 callBack */
    public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url,
                                    final RequestParams params, final RequestCallBack<String> callBack) {
        final HttpHandler<String> handler = new HttpHandler<>();
        postStart(handler, callBack);
        // Each request gets a new plain thread here, whereas xUtils 2 runs its requests on its own
        // shared thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // The URL is passed through the app's ServerUrl.rewrite before connecting, so
                    // the host actually contacted can differ from the url argument; xUtils 2
                    // itself knows nothing of this rewrite.
                    conn = (HttpURLConnection) new URL(ServerUrl.rewrite(url)).openConnection();
                    handler.setConnection(conn);
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod(method.name());
                    conn.setDoOutput(true);
                    RequestParams p = params != null ? params : new RequestParams();
                    for (String[] header : p.getHeaders()) {
                        conn.addRequestProperty(header[0], header[1]);
                    }
                    // The body is always multipart here, even when only text fields were added;
                    // xUtils 2 sends such text-only parameters as a URL-encoded form and switches
                    // to multipart only when a file is present.
                    writeMultipart(conn, p, handler, callBack);
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        throw new HttpException(code, conn.getResponseMessage());
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    try {
                        while ((n = in.read(buf)) != -1) {
                            body.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    postSuccess(handler, callBack, new String(body.toByteArray(), UTF_8));
                } catch (HttpException e) {
                    postFailure(handler, callBack, e);
                } catch (IOException e) {
                    postFailure(handler, callBack, new HttpException(e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
        return handler;
    }

    /**
     * 下载 url 到 target。autoResume：target 已有部分内容时续传；
     * autoRename：服务器在 Content-Disposition 里给了文件名时，改用该文件名（同一目录）。
     */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      final boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<>();
        postStart(handler, callBack);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    File file = new File(target);
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    long have = autoResume && file.exists() ? file.length() : 0;
                    conn = (HttpURLConnection) new URL(ServerUrl.rewrite(url)).openConnection();
                    handler.setConnection(conn);
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    if (have > 0) {
                        conn.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        throw new HttpException(code, conn.getResponseMessage());
                    }
                    boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                    long current = append ? have : 0;
                    long length = conn.getContentLength();
                    long total = length < 0 ? -1 : current + length;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file, append);
                    long last = 0;
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            // Cancelling ends the download silently, leaving the partly written
                            // file and giving no callback at all; xUtils 2's RequestCallBack also
                            // has an onCancelled step, which this stub's callback class lacks.
                            if (handler.isCancelled()) {
                                return;
                            }
                            out.write(buf, 0, n);
                            current += n;
                            long now = System.currentTimeMillis();
                            if (now - last >= LOADING_INTERVAL) {
                                last = now;
                                postLoading(handler, callBack, total, current, false);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    postLoading(handler, callBack, total, current, false);
                    if (autoRename) {
                        String name = fileNameOf(conn.getHeaderField("Content-Disposition"));
                        if (!TextUtils.isEmpty(name)) {
                            File renamed = new File(file.getParentFile(), name);
                            if (file.renameTo(renamed)) {
                                file = renamed;
                            }
                        }
                    }
                    postSuccess(handler, callBack, file);
                } catch (HttpException e) {
                    postFailure(handler, callBack, e);
                } catch (IOException e) {
                    postFailure(handler, callBack, new HttpException(e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
        return handler;
    }

    /** 写出 multipart 正文，边写边报告上传进度 */
    private void writeMultipart(HttpURLConnection conn, RequestParams params, HttpHandler<?> handler,
                                RequestCallBack<?> callBack) throws IOException {
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        List<byte[]> heads = new ArrayList<>();
        long total = 0;
        for (RequestParams.Part part : params.getParts()) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(part.name).append('"');
            if (part.file != null) {
                head.append("; filename=\"").append(part.file.getName()).append('"').append("\r\n");
                head.append("Content-Type: ").append(part.mimeType == null ? "application/octet-stream" : part.mimeType).append("\r\n");
                head.append("Content-Transfer-Encoding: binary\r\n\r\n");
            } else {
                head.append("\r\n");
                head.append("Content-Type: text/plain; charset=UTF-8\r\n");
                head.append("Content-Transfer-Encoding: 8bit\r\n\r\n");
            }
            byte[] bytes = head.toString().getBytes(UTF_8);
            heads.add(bytes);
            total += bytes.length + contentLength(part) + 2;
        }
        byte[] tail = ("--" + boundary + "--\r\n").getBytes(UTF_8);
        total += tail.length;
        conn.setFixedLengthStreamingMode(total);

        OutputStream out = conn.getOutputStream();
        try {
            long current = 0;
            long last = 0;
            byte[] crlf = "\r\n".getBytes(UTF_8);
            List<RequestParams.Part> parts = params.getParts();
            for (int i = 0; i < parts.size(); i++) {
                RequestParams.Part part = parts.get(i);
                out.write(heads.get(i));
                current += heads.get(i).length;
                if (part.file != null) {
                    InputStream in = new FileInputStream(part.file);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                            long now = System.currentTimeMillis();
                            if (now - last >= LOADING_INTERVAL) {
                                last = now;
                                postLoading(handler, callBack, total, current, true);
                            }
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    byte[] value = part.value == null ? new byte[0] : part.value.getBytes(UTF_8);
                    out.write(value);
                    current += value.length;
                }
                out.write(crlf);
                current += crlf.length;
            }
            out.write(tail);
            current += tail.length;
            out.flush();
            postLoading(handler, callBack, total, current, true);
        } finally {
            out.close();
        }
    }

    private static long contentLength(RequestParams.Part part) {
        if (part.file != null) {
            return part.file.length();
        }
        return part.value == null ? 0 : part.value.getBytes(UTF_8).length;
    }

    /** Content-Disposition 里的 filename，没有时为 null */
    private static String fileNameOf(String disposition) {
        if (disposition == null) {
            return null;
        }
        for (String item : disposition.split(";")) {
            String s = item.trim();
            if (s.toLowerCase().startsWith("filename=")) {
                String name = s.substring("filename=".length()).trim();
                if (name.startsWith("\"") && name.endsWith("\"") && name.length() >= 2) {
                    name = name.substring(1, name.length() - 1);
                }
                return new File(name).getName();
            }
        }
        return null;
    }

    private <T> void postStart(final HttpHandler<T> handler, final RequestCallBack<T> callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && !handler.isCancelled()) {
                    callBack.onStart();
                }
            }
        });
    }

    private void postLoading(final HttpHandler<?> handler, final RequestCallBack<?> callBack,
                             final long total, final long current, final boolean isUploading) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && !handler.isCancelled()) {
                    callBack.onLoading(total, current, isUploading);
                }
            }
        });
    }

    private <T> void postSuccess(final HttpHandler<T> handler, final RequestCallBack<T> callBack, final T result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && !handler.isCancelled()) {
                    callBack.onSuccess(new ResponseInfo<>(result));
                }
            }
        });
    }

    private <T> void postFailure(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
                                 final HttpException error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && !handler.isCancelled()) {
                    String msg = error.getMessage();
                    callBack.onFailure(error, msg != null ? msg : error.toString());
                }
            }
        });
    }
}
