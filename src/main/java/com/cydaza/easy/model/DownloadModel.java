/*
 * Reads the tasks OkDownload already holds, synchronously and with no network call, and always
 * answers with status 1, even when the list is empty.
 */
package com.cydaza.easy.model;

import com.cydaza.easy.model.cell.DownloadCell;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the download tasks: "downloaded" gives the finished ones, "downloading" all the others.
 */
public class DownloadModel extends Model<DownloadCell> {
	@Override
	public void requestData(Map<String, String> params, boolean isRefresh) {
		boolean finished = "downloaded".equals(params.get("type"));
		List<DownloadTask> list = new ArrayList<>();
		for (DownloadTask task : OkDownload.getInstance().getTaskMap().values()) {
			// With type "downloading", finished is false, so every task whose status is anything
			// other than FINISH passes.
			if ((task.progress.status == Progress.FINISH) == finished) {
				list.add(task);
			}
		}
		DownloadCell cell = new DownloadCell().setList(list);
		cell.setStatus(1);
		responseData(cell);
	}
}
