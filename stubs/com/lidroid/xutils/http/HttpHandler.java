// Stand-in for xUtils 2's HttpHandler (not served): the running request, which can be cancelled.
package com.lidroid.xutils.http;

import java.net.HttpURLConnection;

public class HttpHandler<T> {

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    /** 取消后不再回调 */
    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }
}
