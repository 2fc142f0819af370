/*
 * Single-callback contract through which FileDownloader reports byte progress.
 */
package com.cs.csgamesdk.download;

/**
 * 下载进度回调：文件总大小与已下载大小（字节，总大小未知时为 -1）
 */
public interface DownloadProgressListener {
    void onDownloadSize(int fileSize, int downloadSize);
}
