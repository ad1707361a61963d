/*
 * Shows download tasks as rows of item_downloading with an icon, a name, a progress bar, sizes,
 * speed and an action button whose label and colours follow the task's status. convert binds a
 * row, registers a status listener on the task that redraws through setStatus, and wires the
 * action button to setClick and the delete button to a confirm dialog. setClick starts, pauses or
 * restarts the task by status and redraws at once. setStatus reports onRefresh(1) for a finished
 * task, and onRefresh(0) follows a deletion that empties the list. The colour fields and
 * isTaskRunning are shared by all rows.
 */
package com.cydaza.easy.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatra.easy.download.DownloadInit;
import com.ixsatra.easy.statistics.UmengUtils;
import com.ixsatra.easy.utils.ZyFileType;
import com.ixsatra.easy.utils.ZyFileUtils;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadTask;
import com.sunfusheng.GlideImageView;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.dialog.ConfirmDialog;
import com.cydaza.easy.ui.download.IDownloadCallBack;
import com.cydaza.easy.ui.download.IRefreshCallBack;

public class DownloadingAdapter extends BaseQuickAdapter<DownloadTask, BaseViewHolder> {

    /**
     * Optional receiver of onRefresh(1) when a row shows a finished task and of onRefresh(0) when
     * the list empties; it stays null until setCallBack is called.
     */
    private IRefreshCallBack iRefreshCallBack;

    /**
     * Records, for the delete dialog now open, whether the tap paused a loading or waiting task,
     * so that cancelling can start it again; one field serves every row.
     */
    private boolean isTaskRunning = false;
    /**
     * Text colours for the action button, reloaded from resources on each bind.
     */
    private int whiteColor;
    private int blueColor;

    public DownloadingAdapter() {
        super(R.layout.item_downloading);
    }

    public DownloadingAdapter setCallBack(IRefreshCallBack iRefreshCallBack) {
        this.iRefreshCallBack = iRefreshCallBack;
        return this;
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadTask item) {
        // Loaded before any setStatus call, including the later calls made by the listener and by
        // setClick.
        whiteColor = mContext.getResources().getColor(R.color.white);
        blueColor = mContext.getResources().getColor(R.color.colorMain);
        // The holder keeps the task it shows, so a listener left by a task it showed before stops
        // drawing here once scrolling recycles it.
        helper.itemView.setTag(item);
        Progress progress = item.progress;
        if (progress == null) {
            return;
        }
        setImage(helper.getView(R.id.icon), progress.fileName);
        helper.setText(R.id.title, progress.fileName);
        setProgress(helper, progress);
        setStatus(helper, progress);

        // A listener is registered on each bind, tagged from the task, and its status callbacks
        // redraw this holder while it still shows the task.
        item.register(new IDownloadCallBack(DownloadInit.createListenerTag(item)) {
            @Override
            protected void onStatus(Progress progress) {
                if (helper.itemView.getTag() == item) {
                    setStatus(helper, progress);
                }
            }
        });

        // setClick reads the task's status at tap time, not the status seen at bind.
        helper.getView(R.id.download).setOnClickListener((v) -> setClick(helper, item));

        helper.getView(R.id.delete).setOnClickListener((v) -> {
            if (item.progress == null) {
                return;
            }
            UmengUtils.getEvent().event(UmengUtils.toEvent(1701000, 1)).commit();

            // Pause a running task while the dialog is open; resume it if deletion is cancelled
            if (Progress.LOADING == item.progress.status || Progress.WAITING == item.progress.status) {
                // WAITING is treated like LOADING: both are paused here and started again if the
                // dialog is cancelled. Any other status, such as PAUSE, is left as it was.
                item.pause();
                isTaskRunning = true;
            } else {
                isTaskRunning = false;
            }
            new ConfirmDialog(mContext, 0)
                    .setTitle("确定删除吗？")
                    .setTip(item.progress == null ? "您正在删除下载任务" : "您正在删除【" + item.progress.fileName + "】下载任务")
                    .setListener(new ConfirmDialog.OnOkListener() {
                        @Override
                        public void onOk() {
                            item.remove(true);
                            // The position is read when OK is pressed, because deletions made
                            // after the bind may have moved this row.
                            remove(helper.getAdapterPosition());
                            if (getData().size() == 0 && iRefreshCallBack != null) {
                                iRefreshCallBack.onRefresh(0);
                            }
                        }
                    })
                    .setListener(new ConfirmDialog.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            // Only a task that this tap paused is restarted; a task that was
                            // already paused stays paused.
                            if (isTaskRunning) {
                                item.start();
                            }
                        }
                    })
                    .show();
        });

    }

    private void setImage(GlideImageView imageView, String fileName) {
        int type = ZyFileType.getFileClassifyWithName(fileName);
        int resId;
        switch (type) {
            case ZyFileType.FILE_CLASSIFY_APK:
                resId = R.drawable.zy_file_apk;
                break;
            case ZyFileType.FILE_CLASSIFY_VIDEO:
                resId = R.drawable.zy_file_video;
                break;
            case ZyFileType.FILE_CLASSIFY_AUDIO:
                resId = R.drawable.zy_file_audio;
                break;
            case ZyFileType.FILE_CLASSIFY_IMAGE:
                resId = R.drawable.zy_file_image;
                break;
            case ZyFileType.FILE_CLASSIFY_DOCUMENT:
                resId = R.drawable.zy_file_document;
                break;
            case ZyFileType.FILE_CLASSIFY_COMPRESS:
                resId = R.drawable.zy_file_compress;
                break;
            default:
                resId = R.drawable.zy_file_default;
        }
        imageView.setImageResource(resId);
    }

    /**
     * Acts on the status at tap time. NONE and PAUSE call start, WAITING and LOADING call pause,
     * ERROR calls restart, and FINISH only logs. Each branch first logs an event labelled with the
     * status, then setStatus redraws the row from the same Progress object.
     */
    private void setClick(BaseViewHolder helper, DownloadTask task) {
        Progress progress = task.progress;
        if (progress == null) {
            return;
        }
        switch (progress.status) {
            case Progress.NONE:
                umengStatistics("无状态");
                task.start();
                break;
            case Progress.WAITING:
                umengStatistics("等待中");
                task.pause();
                break;
            case Progress.LOADING:
                umengStatistics("下载中");
                task.pause();
                break;
            case Progress.PAUSE:
                umengStatistics("暂停中");
                task.start();
                break;
            case Progress.ERROR:
                umengStatistics("错误中");
                task.restart();
                break;
            case Progress.FINISH:
                umengStatistics("完成中");
                break;
        }
        setStatus(helper, progress);
    }

    /**
     * Redraws the progress bar and the action button for a status. The bar's maximum of 10000
     * keeps two decimal places of percent: a fraction of 0.4567 gives 4567 of 10000, which is
     * 45.67%. A status not listed changes only the bar.
     */
    private void setStatus(BaseViewHolder helper, Progress progress) {
        //绑定
        helper.setProgress(R.id.download_progress, (int) (progress.fraction * 10000), 10000);

        //显示文字
        switch (progress.status) {
            // NONE and PAUSE both offer 继续 ("continue") on a blue button, matching setClick, which
            // calls start for either.
            case Progress.NONE:
            case Progress.PAUSE:
                helper.setText(R.id.download, "继续");
                helper.setBackgroundRes(R.id.download, R.drawable.btn_blue_round_bg);
                helper.setTextColor(R.id.download, whiteColor);
                break;
            case Progress.LOADING:
                helper.setText(R.id.download, "暂停");
                helper.setBackgroundRes(R.id.download, R.drawable.btn_gray_round_bg);
                helper.setTextColor(R.id.download, blueColor);
                // Sizes and speed refresh while loading. Other states keep the values last shown,
                // which a bind sets from the task.
                setProgress(helper, progress);
                break;
            case Progress.WAITING:
                helper.setText(R.id.download, "等待中");
                helper.setBackgroundRes(R.id.download, R.drawable.btn_gray_round_bg);
                helper.setTextColor(R.id.download, blueColor);
                break;
            case Progress.FINISH:
                helper.setText(R.id.download, "已完成");
                helper.setBackgroundRes(R.id.download, R.drawable.btn_gray_round_bg);
                helper.setTextColor(R.id.download, blueColor);
                // Each setStatus call with FINISH reports onRefresh(1), whether it comes from a
                // bind, a tap or the listener.
                if (iRefreshCallBack != null) {
                    iRefreshCallBack.onRefresh(1);
                }
                break;
            case Progress.ERROR:
                // The 重试 ("retry") label matches setClick, which restarts a task in ERROR.
                helper.setText(R.id.download, "重试");
                helper.setBackgroundRes(R.id.download, R.drawable.btn_blue_round_bg);
                helper.setTextColor(R.id.download, whiteColor);
                break;
        }

    }

    /**
     * Writes the downloaded size, the total size and the speed as text. The total passes 未知
     * ("unknown") as the second argument to byte2B, and the speed gets a "/S" suffix.
     */
    private void setProgress(BaseViewHolder helper, Progress progress) {
        helper.setText(R.id.download_size, ZyFileUtils.byte2B(progress.currentSize));
        helper.setText(R.id.download_all_size, ZyFileUtils.byte2B(progress.totalSize, "未知"));
        helper.setText(R.id.download_speed, ZyFileUtils.byte2B(progress.speed) + "/S");
    }

    /**
     * Logs the action-button event through UmengUtils' label event, tagged with the given status
     * label.
     */
    private void umengStatistics(String label) {
        UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1701000, 2))
                .label(label)
                .commit();
    }
}
