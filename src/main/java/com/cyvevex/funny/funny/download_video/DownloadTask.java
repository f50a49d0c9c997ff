/*
 * Downloads one URL into filePath on a background thread. A first connection reads the content
 * length, and the file is pre-sized to it. threadNum PartThreads then each fetch one byte range
 * and write it at its own offset in the same file. The outer thread joins every part and sends
 * message 1 to the handler only if all parts completed; any failure is only logged and sends
 * nothing.
 */
package com.cyvevex.funny.funny.download_video;

import android.os.Handler;
import android.util.Log;

import com.cyvevex.funny.funny.utils.ServerUrl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载：先取文件大小，分成threadNum段，各段用Range请求写进同一个文件的对应位置，
 * 全部写完后给handler发what==1的消息
 */
public class DownloadTask extends Thread {
    private static final String TAG = "DownloadTask";
    private static final int TIMEOUT = 15000;

    private final String downloadUrl;
    private final int threadNum;
    private final String filePath;
    private final Handler handler;

    public DownloadTask(String downloadUrl, int threadNum, String filePath, Handler handler) {
        this.downloadUrl = downloadUrl;
        this.threadNum = threadNum;
        this.filePath = filePath;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(ServerUrl.rewrite(downloadUrl));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int fileSize = conn.getContentLength();
            conn.disconnect();
            // A response without a Content-Length yields -1, so nothing is written.
            if (fileSize <= 0) {
                Log.e(TAG, "unknown file size: " + downloadUrl);
                return;
            }
            RandomAccessFile file = new RandomAccessFile(new File(filePath), "rw");
            try {
                // Pre-sizing lets each part seek to its offset and write without waiting on the
                // others.
                file.setLength(fileSize);
            } finally {
                file.close();
            }

            // 每段blockSize字节，最后一段到文件末尾
            int blockSize = (fileSize + threadNum - 1) / threadNum;
            PartThread[] parts = new PartThread[threadNum];
            for (int i = 0; i < threadNum; i++) {
                long start = (long) i * blockSize;
                long end = Math.min(fileSize, start + blockSize) - 1;
                parts[i] = new PartThread(url, start, end);
                parts[i].start();
            }
            boolean finished = true;
            for (PartThread part : parts) {
                part.join();
                // completed is volatile and read after join, so each part's final result is
                // visible here.
                finished &= part.completed;
            }
            if (finished) {
                handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            Log.e(TAG, "download " + downloadUrl, e);
        }
    }

    /**
     * 下载[start, end]这一段并写到文件的start处
     */
    private class PartThread extends Thread {
        private final URL url;
        private final long start;
        private final long end;
        volatile boolean completed;

        PartThread(URL url, long start, long end) {
            this.url = url;
            this.start = start;
            this.end = end;
        }

        @Override
        public void run() {
            // An empty range, as in the 2-byte case, counts as done without any request.
            if (start > end) {
                completed = true;
                return;
            }
            HttpURLConnection conn = null;
            RandomAccessFile file = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
                InputStream in = conn.getInputStream();
                // 服务器不支持Range时返回整个文件：跳到本段开头
                if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    skipFully(in, start);
                }
                file = new RandomAccessFile(filePath, "rw");
                file.seek(start);
                // Reading stops at the remaining byte count, so a full-file response ends at this
                // segment's end instead of overwriting later parts.
                long remaining = end - start + 1;
                byte[] buffer = new byte[8192];
                while (remaining > 0) {
                    int len = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                    if (len == -1) {
                        break;
                    }
                    file.write(buffer, 0, len);
                    remaining -= len;
                }
                in.close();
                // A part counts as complete only if its whole range arrived; a stream that ends
                // early leaves it false and the handler is never notified.
                completed = remaining == 0;
            } catch (IOException e) {
                Log.e(TAG, "part " + start + "-" + end, e);
            } finally {
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Returns quietly at end of stream; the copy loop then reads nothing, and the part stays
         * incomplete.
         */
        private void skipFully(InputStream in, long n) throws IOException {
            byte[] buffer = new byte[8192];
            while (n > 0) {
                int len = in.read(buffer, 0, (int) Math.min(buffer.length, n));
                if (len == -1) {
                    return;
                }
                n -= len;
            }
        }
    }
}
