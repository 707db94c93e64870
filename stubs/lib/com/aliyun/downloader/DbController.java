// Stand-in for the Aliyun short-video downloader (com.aliyun.downloader, not served by any
// registry): the records of finished downloads, kept in the app's SharedPreferences
// ("aliyun_downloader": source URL -> "type\npath") so they outlive the process. The context is
// liulishuo FileDownloader's (FileDownloader.setup(context), which DownloaderManager.startTask
// also calls); before that there are no records.
package com.aliyun.downloader;

import android.content.Context;
import android.content.SharedPreferences;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DbController {
    private static final String PREFS = "aliyun_downloader";

    private SharedPreferences prefs() {
        Context context = FileDownloadHelper.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public List<FileDownloaderModel> getResourceByType(int type) {
        List<FileDownloaderModel> models = new ArrayList<>();
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return models;
        }
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            String[] typeAndPath = String.valueOf(e.getValue()).split("\n", 2);
            if (typeAndPath.length == 2 && typeAndPath[0].equals(String.valueOf(type))) {
                models.add(new FileDownloaderModel(type, e.getKey(), typeAndPath[1]));
            }
        }
        return models;
    }

    void insert(FileDownloaderModel model) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(model.getDownload(), model.getType() + "\n" + model.getPath()).apply();
        }
    }
}
