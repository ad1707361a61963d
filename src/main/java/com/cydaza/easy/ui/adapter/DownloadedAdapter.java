/*
 * Shows download tasks as rows of item_downloaded, with the file name, the total size and an icon
 * picked from the file's classify code. Each bind attaches two listeners. The delete button asks
 * for confirmation through ConfirmDialog, then removes the task together with its row. A tap on
 * the row installs an APK file or opens any other file by its type. When the last row is deleted,
 * the IRefreshCallBack given to setCallBack receives onRefresh(0).
 */
package com.cydaza.easy.ui.adapter;

import com.blankj.utilcode.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatra.easy.statistics.UmengUtils;
import com.ixsatra.easy.utils.ZyFileType;
import com.ixsatra.easy.utils.ZyFileUtils;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadTask;
import com.sunfusheng.GlideImageView;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.StartActivityUtils;
import com.cydaza.easy.ui.dialog.ConfirmDialog;
import com.cydaza.easy.ui.download.IRefreshCallBack;

public class DownloadedAdapter extends BaseQuickAdapter<DownloadTask, BaseViewHolder> {

    /**
     * Optional receiver told when the list becomes empty; it stays null until setCallBack is
     * called, and every use checks it for null.
     */
    private IRefreshCallBack iRefreshCallBack;

    public DownloadedAdapter() {
        super(R.layout.item_downloaded);
    }

    /**
     * Returns this adapter so the call can be chained after the constructor.
     */
    public DownloadedAdapter setCallBack(IRefreshCallBack iRefreshCallBack) {
        this.iRefreshCallBack = iRefreshCallBack;
        return this;
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadTask item) {
        Progress progress = item.progress;
        // A task with no progress record is skipped, so the row keeps whatever the recycled view
        // showed before.
        if (progress == null) {
            return;
        }

        helper.setText(R.id.title, progress.fileName);
        helper.setText(R.id.size, ZyFileUtils.byte2B(progress.totalSize, "未知"));

        setImage(helper.getView(R.id.icon), progress.fileName);

        helper.getView(R.id.delete).setOnClickListener((v) -> {
            UmengUtils.getEvent().event(UmengUtils.toEvent(1702000, 1)).commit();

            new ConfirmDialog(mContext, 1)
                    .setTitle("确定删除吗？")
                    .setTip(item.progress == null ? "您正在删除下载文件" : "您正在删除【" + item.progress.fileName + "】下载文件")
                    .setListener(new ConfirmDialog.OnOkListener() {
                        @Override
                        public void onOk() {
                            // The task is removed before its row is dropped. The row's position is
                            // read when OK is pressed rather than at bind time, because earlier
                            // deletions may have shifted it.
                            item.remove(true);
                            remove(helper.getAdapterPosition());
                            if (getData().size() == 0 && iRefreshCallBack != null) {
                                iRefreshCallBack.onRefresh(0);
                            }
                        }
                    })
                    .show();
        });

        helper.itemView.setOnClickListener((v) -> {
            // Progress is read again at tap time rather than taken from the bind, so a task whose
            // record has since gone does nothing.
            if (item.progress == null) {
                return;
            }
            UmengUtils.getEvent().event(UmengUtils.toEvent(1702000, 2)).commit();
            if (ZyFileType.isApkWithName(item.progress.fileName)) {
                AppUtils.installApp(item.progress.filePath);
            } else {
                StartActivityUtils.startActivityWithType(mContext, item.progress.filePath);
            }
        });
    }


    /**
     * Maps the classify code that ZyFileType derives from the file name to a drawable; any code
     * not listed gets zy_file_default.
     */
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
}
