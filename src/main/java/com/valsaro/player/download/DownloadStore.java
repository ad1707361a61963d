/*
 * Persists DownloadInfo records in the private preferences file valsaro_downloads, one Gson JSON
 * string per task id, so updating a task replaces its previous record.
 */
package com.valsaro.player.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valsaro.api.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务记录，以任务id为键存为JSON
 */
class DownloadStore {

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    DownloadStore(Context context) {
        prefs = context.getSharedPreferences("valsaro_downloads", Context.MODE_PRIVATE);
    }

    void update(DownloadInfo info) {
        prefs.edit().putString(info.getTaskId(), gson.toJson(info)).apply();
    }

    void delete(String taskId) {
        prefs.edit().remove(taskId).apply();
    }

    List<DownloadInfo> list() {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        // Every value in the file is read as a task record, in no defined order, since getAll
        // returns a map.
        for (Object json : prefs.getAll().values()) {
            list.add(gson.fromJson((String) json, DownloadInfo.class));
        }
        return list;
    }
}
