package com.downloader;

/** Part of the PRDownloader stand-in: a failed download. */
public class Error {
}
