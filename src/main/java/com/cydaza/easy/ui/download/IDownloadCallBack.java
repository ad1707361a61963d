/*
 * Download listener that routes start, progress, error and finish events into one abstract
 * onStatus(progress) and ignores the finished file. A removal reports nothing. The tag goes
 * straight to the DownloadListener base.
 */
package com.cydaza.easy.ui.download;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

public abstract class IDownloadCallBack extends DownloadListener
{
	public IDownloadCallBack(Object tag)
	{
		super(tag);
	}

	@Override
	public void onStart(Progress progress)
	{
		onStatus(progress);
	}

	@Override
	public void onProgress(Progress progress)
	{
		onStatus(progress);
	}

	@Override
	public void onError(Progress progress)
	{
		onStatus(progress);
	}

	@Override
	public void onFinish(File file, Progress progress)
	{
		onStatus(progress);
	}

	@Override
	public void onRemove(Progress progress)
	{

	}

	protected abstract void onStatus(Progress progress);
}
