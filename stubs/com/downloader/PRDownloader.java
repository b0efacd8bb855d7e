package com.downloader;

/**
 * Stand-in for PRDownloader, which no registry here serves: download(url, dir, name).build()
 * .start(listener) fetches the URL over HTTP into dir/name (making the folders it needs), then
 * tells the listener on the main thread.
 */
public class PRDownloader {

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
