package com.midenix.providers.downloads;

/**
 * One file to download: where it comes from, its type and title, and the public folder and file
 * name it goes to.
 */
public final class DownloadInfo {

    final String url;
    final String userAgent;
    final String title;
    String mimeType;
    String dirType;
    String fileName;

    public DownloadInfo(String url, String userAgent, String mimeType, String title) {
        this.url = url;
        this.userAgent = userAgent;
        this.mimeType = mimeType;
        this.title = title;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** dirType is a public folder such as Environment.DIRECTORY_DOWNLOADS. */
    public void setDestination(String dirType, String fileName) {
        this.dirType = dirType;
        this.fileName = fileName;
    }
}
