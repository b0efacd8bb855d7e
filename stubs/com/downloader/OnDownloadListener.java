package com.downloader;

/** Part of the PRDownloader stand-in. */
public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
