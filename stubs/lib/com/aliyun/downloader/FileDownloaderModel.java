// Stand-in for the Aliyun short-video downloader (com.aliyun.downloader, not served by any
// registry): one download record: the source URL, the file it was saved to and its kind
// (the music screens use type 5).
package com.aliyun.downloader;

public class FileDownloaderModel {
    private int type;
    private String download;
    private String path;

    public FileDownloaderModel() {
    }

    public FileDownloaderModel(int type, String download, String path) {
        this.type = type;
        this.download = download;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The source URL. */
    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
