/*
 * download first opens one GET to learn the status, length and Accept-Ranges. Without ranged
 * support it streams that same response to the file on the calling thread. With it, it
 * preallocates the file, starts one PartThread per block and polls them every 500 ms to report the
 * shared byte count. Workers share mExit and mError, so a stop request or a recorded error ends
 * every loop; download rethrows the error after all threads end.
 */
package com.cs.csgamesdk.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 文件下载器：服务器给出文件大小且支持断点续传（Accept-Ranges: bytes）时分成 threadNum 段并行下载，
 * 否则单线程顺序下载。文件名取自 URL，保存在 saveDir 下。download 阻塞到下载结束，exit 可中途停止。
 */
public class FileDownloader {

    private static final String TAG = "FileDownloader";
    private static final int TIME_OUT = 30000;

    private final String mUrl;
    private final File mSaveDir;
    private final int mThreadNum;
    /**
     * Shared by the worker threads and the reporting loop; atomic because several PartThreads add
     * to it at once.
     */
    private final AtomicInteger mDownloadSize = new AtomicInteger();
    /**
     * Volatile so that a flag set on one thread is seen by the loops on the others.
     */
    private volatile boolean mExit;
    private volatile Exception mError;

    public FileDownloader(Context context, String url, File saveDir, int threadNum) {
        this.mUrl = url;
        this.mSaveDir = saveDir;
        // A count below 1 becomes 1, which always selects the single-stream path.
        this.mThreadNum = Math.max(1, threadNum);
    }

    /** 停止下载 */
    public void exit() {
        mExit = true;
    }

    public void download(DownloadProgressListener listener) throws Exception {
        HttpURLConnection conn = open(null);
        // A non-200 status aborts before any file is created.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("下载失败，HTTP " + conn.getResponseCode() + "：" + mUrl);
        }
        // -1 when the length is unknown, which also disables ranged mode.
        int fileSize = conn.getContentLength();
        File saveFile = new File(mSaveDir, getFileName());
        Log.i(TAG, "开始下载 " + mUrl + " -> " + saveFile + "，大小 " + fileSize);
        // For example, 4 threads, a length of 1000 and "Accept-Ranges: bytes" give ranged mode; a
        // single thread or a missing header gives one stream.
        boolean ranged = mThreadNum > 1 && fileSize > 0
                && "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));

        if (!ranged) {
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(saveFile);
            try {
                byte[] buffer = new byte[8192];
                int len;
                // mExit is checked before each read, so exit stops after the current buffer and
                // download returns normally with a partial file.
                while (!mExit && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    listener.onDownloadSize(fileSize, mDownloadSize.addAndGet(len));
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            return;
        }
        // The probe connection is closed; each worker opens its own ranged request.
        conn.disconnect();

        RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
        // Sizing the file first lets each worker seek to its offset and write in any order.
        file.setLength(fileSize);
        file.close();
        // Ceiling division: a length of 10 with 3 threads gives block 4 and ranges 0-3, 4-7 and
        // 8-9, the last clamped to the file's end.
        int block = (fileSize + mThreadNum - 1) / mThreadNum;
        Thread[] threads = new Thread[mThreadNum];
        for (int i = 0; i < mThreadNum; i++) {
            int start = i * block;
            int end = Math.min(fileSize, start + block) - 1;
            threads[i] = new PartThread(saveFile, start, end);
            threads[i].start();
        }
        for (Thread thread : threads) {
            // join(500) wakes twice a second to report progress; the threads are waited on in
            // turn, so the loop ends only when all are done.
            while (thread.isAlive()) {
                thread.join(500);
                listener.onDownloadSize(fileSize, mDownloadSize.get());
            }
        }
        // Checked only after every thread has stopped, so no worker is still writing when the
        // error propagates.
        if (mError != null) {
            throw mError;
        }
        // A final report after the joins includes bytes counted after the last poll.
        listener.onDownloadSize(fileSize, mDownloadSize.get());
    }

    /**
     * Both timeouts are 30 000 ms and redirects are followed; the Range header is set only when a
     * range is given.
     */
    private HttpURLConnection open(String range) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        conn.setConnectTimeout(TIME_OUT);
        conn.setReadTimeout(TIME_OUT);
        conn.setInstanceFollowRedirects(true);
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        return conn;
    }

    /** 取 URL 路径的最后一段作为文件名 */
    private String getFileName() throws Exception {
        String path = new URL(mUrl).getPath();
        // Uses the URL-decoded last path segment, so "/files/a%20b.apk" gives "a b.apk". A path
        // ending in '/' gives an empty name, which falls back to "download_" plus the absolute
        // hash of the URL.
        String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
        return TextUtils.isEmpty(name) ? "download_" + Math.abs(mUrl.hashCode()) : name;
    }

    /** 下载 [start, end] 这一段写入文件对应位置 */
    private class PartThread extends Thread {
        private final File mFile;
        private final int mStart;
        private final int mEnd;

        /**
         * start and end are inclusive byte offsets.
         */
        PartThread(File file, int start, int end) {
            this.mFile = file;
            this.mStart = start;
            this.mEnd = end;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile out = null;
            try {
                // For the block 0-3 this sends "Range: bytes=0-3".
                conn = open("bytes=" + mStart + "-" + mEnd);
                // Only 206 is accepted; a 200 would carry the whole file, which must not be
                // written at this offset.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("分段下载失败，HTTP " + conn.getResponseCode());
                }
                InputStream in = conn.getInputStream();
                out = new RandomAccessFile(mFile, "rw");
                out.seek(mStart);
                byte[] buffer = new byte[8192];
                int len;
                // Stops on exit, on an error recorded by any worker, or at the end of the stream.
                while (!mExit && mError == null && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    mDownloadSize.addAndGet(len);
                }
                in.close();
            } catch (Exception e) {
                // Recording the error makes the other workers stop and makes download rethrow it.
                mError = e;
            } finally {
                // Runs on every path, so the file handle and the connection are always released.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
