/*
 * Runs at most one file download per URL on a shared thread pool and passes each one's progress to
 * a listener kept per URL. download() stores the listener and submits a DownloadTask. On a pool
 * thread the task makes the save folder and a FileDownloader, claims the URL in mFileDownloadMap
 * with putIfAbsent, and only then starts. Both maps are synchronized because the caller's thread
 * and the pool threads both use them. Clients reach the instance through
 * DownloadBinder.getService().
 */
package com.cs.csgamesdk.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.cs.csgamesdk.download.DownloadProgressListener;
import com.cs.csgamesdk.download.FileDownloader;
import com.cs.csgamesdk.util.CommonUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

//下载服务
public class DownloadService extends Service {

    // 该任务组下的每个下载任务
    private Map<String, FileDownloader> mFileDownloadMap = Collections.synchronizedMap(new HashMap<String, FileDownloader>());
    // 每个下载任务对应的回调
    private Map<String, DownloadProgressListener> mDownloadSizeCallbackMap = Collections.synchronizedMap(new HashMap<String, DownloadProgressListener>());

    public static final String TAG = "DownloadService";


    /**
     * 下载文件
     *
     * @param url      下载地址
     * @param listener 下载进度回调
     */
    public void download(String url, DownloadProgressListener listener, OnStartDownLoadListener startDownLoadListener) {

        // The downloader is added to the map by DownloadTask.run(), not here, so run() adds it
        // only if no other task has added one for the url meanwhile.
        FileDownloader fileDownloader = mFileDownloadMap.get(url);
        if (fileDownloader == null) { // 同一个任务进入只会创建一个

            // 将该下载任务的监听器放入监听器集合
            mDownloadSizeCallbackMap.put(url, listener);

            // The start listener goes to the task and is called on a pool thread, and only if that
            // task wins the putIfAbsent in run().
            DownloadTask downloadTask = new DownloadTask(url, startDownLoadListener);
            ThreadPoolManager.getInstance().execute(downloadTask);
        }
    }

    /**
     * 关闭下载任务
     */
    public void stopDownload(String url) {
        FileDownloader fileDownloader = mFileDownloadMap.get(url);

        // Does nothing if no downloader is registered yet, as before the task's run() has added
        // one or after a failure removed it. The progress listener stays stored;
        // removeDownloadProgressListener clears it.
        if (fileDownloader != null) {
            fileDownloader.exit();
            mFileDownloadMap.remove(url);
        }
    }

    /**
     * 对同一地址设置下载进度监听器
     * 如果url相同，第二次和以后再调用这个方法无效，只会执行第一次的回调
     */
    public void setDownloadProgressListener(String url, DownloadProgressListener listener) {

        // 如果监听器集合不存在该监听器
        if (mDownloadSizeCallbackMap != null && !mDownloadSizeCallbackMap.containsKey(url)) {
            // download() has already stored a listener for its url, so after download() this call
            // has no effect for that url until the listener is removed.
            mDownloadSizeCallbackMap.put(url, listener);
        }
    }

    /**
     * 为对应的下载地址删除下载进度监听器
     */
    public void removeDownloadProgressListener(String url) {

        // 找到对应的回调并删除
        if (mDownloadSizeCallbackMap != null) {
            // Progress callbacks that come later for this url are dropped, because onDownloadSize
            // then finds no listener.
            mDownloadSizeCallbackMap.remove(url);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service object.
        return new DownloadBinder();
    }

    public class DownloadBinder extends Binder {

        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * 下载任务，由线程池执行
     */
    private class DownloadTask implements Runnable {

        private String url;
        private OnStartDownLoadListener startListener;

        public DownloadTask(String url, OnStartDownLoadListener startListener) {
            this.url = url;
            this.startListener = startListener;
        }

        @Override
        public void run() {
            // If the folder can't be made, the task ends without registering a downloader or
            // calling any listener.
            File saveDir = CommonUtil.createDir("CS93SDK1.0");

            if (saveDir != null) {
                FileDownloader fileDownloader = new FileDownloader(getApplicationContext(), url, saveDir, 3);

                // putIfAbsent returns null only for the first task to register this url. A task
                // that loses drops its own downloader without starting it. After a normal return
                // the entry stays, so a later download() for the url does nothing until
                // stopDownload removes it.
                if (mFileDownloadMap.putIfAbsent(url, fileDownloader) == null) {

                    if (startListener != null) {
                        // Runs before the download begins, on the pool thread rather than the
                        // caller's thread.
                        startListener.onStartDownload();
                    }

                    try {
                        fileDownloader.download(new DownloadProgressListener() {

                            // 调用对应url的下载进度回调
                            @Override
                            public void onDownloadSize(int fileSize, int downloadSize) {
                                // The listener is looked up again on each callback, so a listener
                                // set or removed after the start takes effect at once.
                                DownloadProgressListener listener = mDownloadSizeCallbackMap.get(url);
                                if (listener != null) {
                                    listener.onDownloadSize(fileSize, downloadSize);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A failure is printed and its entry removed, so a later download() for
                        // this url starts a new task.
                        e.printStackTrace();
                        mFileDownloadMap.remove(url);
                    }
                }
            }
        }
    }

    /**
     * Called once for each task that actually starts a download.
     */
    public interface OnStartDownLoadListener {
        void onStartDownload();
    }
}
