/*
 * Shows a non-cancelable, full-screen update prompt using the Baidu auto-update SDK. One
 * constructor takes downloadable AppUpdateInfo and derives the force flag from it. The other takes
 * an already downloaded AppUpdateInfoForInstall with an explicit flag. Both build the same layout
 * through initLayout. Tapping update installs the downloaded package directly or else downloads
 * first, replacing the buttons with a progress bar while it runs. A forced update never shows the
 * cancel button.
 */
package com.cydaza.easy.ui.self;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.ixsatra.easy.log.LogUtil;
import com.ixsatra.easy.utils.CommonUtils;
import com.cydaza.easy.R;

public class SelfUpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * The getForceUpdate value meaning a forced update; SelfUpdateHelper compares against the same
     * constant.
     */
    public static final int FORCE_UPDATE = 1;

    private TextView mContent = null;
    private TextView mUpdate = null;
    private TextView mCancel = null;
    private ProgressBar mProgress = null;
    private View mProgressParent = null;
    private TextView mProgressText = null;
    /**
     * When true, cancel is hidden at layout time and is not restored after a download ends or
     * fails.
     */
    private boolean isForceUpdate;
    /**
     * Exactly one of these two is set, depending on the constructor; onClick checks the install
     * info first.
     */
    private AppUpdateInfo appUpdateInfo;
    private AppUpdateInfoForInstall appUpdateInfoForInstall;

    public SelfUpdateDialog(@NonNull Context context, AppUpdateInfo appUpdateInfo) {
        super(context, R.style.TransparentDialogAnimation);
        // The flag must be set before initLayout, which reads it to hide the cancel button.
        isForceUpdate = (appUpdateInfo.getForceUpdate() == FORCE_UPDATE);  //如果等于1则是强制更新
        this.appUpdateInfo = appUpdateInfo;
        initLayout(context, appUpdateInfo.getAppChangeLog());

    }

    public SelfUpdateDialog(@NonNull Context context,
                            AppUpdateInfoForInstall appUpdateInfoForInstall,
                            boolean isForceUpdate) {
        super(context, R.style.TransparentDialogAnimation);
        this.isForceUpdate = isForceUpdate;
        this.appUpdateInfoForInstall = appUpdateInfoForInstall;
        initLayout(context, appUpdateInfoForInstall.getAppChangeLog());
    }

    private void initLayout(Context context, String changeLog) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_self_update, null));
        // Back presses and outside touches do not close the dialog; only the cancel button
        // dismisses it.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window fills the screen with a transparent background so only the inflated layout is
        // drawn.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContent = findViewById(R.id.self_content);
        // A null or empty change log is shown as a single space.
        mContent.setText(TextUtils.isEmpty(changeLog) ? " " : changeLog);
        mUpdate = findViewById(R.id.self_update);
        mUpdate.setOnClickListener(this);
        mCancel = findViewById(R.id.self_cancel);
        mCancel.setOnClickListener(this);
        if (isForceUpdate) {
            mCancel.setVisibility(View.GONE);
        }
        mProgressParent = findViewById(R.id.self_progress_parent);
        mProgressText = findViewById(R.id.self_progress_text);
        mProgress = findViewById(R.id.self_progress);
        // A maximum of 100 lets the SDK's percent values go straight into the bar.
        mProgress.setMax(100);
    }

    @Override
    public void onClick(View view) {
        LogUtil.d("SelfUpdate", "-----onClick-----");
        // A fast second tap is ignored, so it cannot start another download or install.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        int id = view.getId();
        switch (id) {
            case R.id.self_cancel: //取消
                dismiss();
                break;
            case R.id.self_update://更新
                // An installable package is installed directly; otherwise a download starts; if
                // neither info is present the dialog just closes.
                if (appUpdateInfoForInstall != null) {
                    BDAutoUpdateSDK.cpUpdateInstall(CommonUtils.getApplication(),
                            appUpdateInfoForInstall.getInstallPath());
                } else if (appUpdateInfo != null) {
                    downloadStart();
                } else {
                    dismiss();
                }
                break;
        }
    }

    private void downloadStart() {
        BDAutoUpdateSDK.cpUpdateDownload(CommonUtils.getApplication(),
                appUpdateInfo, new CPUpdateDownloadCallback() {
                    @Override
                    public void onStart() {
                        LogUtil.d("SelfUpdate", "-----onStart-----");
                        // Both buttons are hidden while downloading, so a download cannot be
                        // cancelled or restarted from the dialog.
                        mUpdate.setVisibility(View.GONE);
                        mCancel.setVisibility(View.GONE);
                        mProgressParent.setVisibility(View.VISIBLE);
                        mProgressText.setText("升级中 0%");
                        mProgress.setProgress(0);
                    }

                    @Override
                    public void onPercent(int percent, long rcvLen,
                                          long fileSize) {
                        // For example, percent 42 sets the text to "升级中 42%" and the bar to 42 of
                        // 100.
                        LogUtil.d("SelfUpdate", "-----onPercent-----" + percent);
                        if (mProgressText != null)
                            mProgressText.setText("升级中 " + percent
                                    + "%");
                        if (mProgress != null)
                            mProgress.setProgress(percent);
                    }

                    @Override
                    public void onFail(Throwable error, String content) {
                        LogUtil.d("SelfUpdate", "-----onFail-----");
                        // On failure the update button comes back (and cancel, unless forced) and
                        // the progress bar is hidden, so the user can try again.
                        if (mProgressParent != null) {
                            mUpdate.setVisibility(View.VISIBLE);
                            if (!isForceUpdate) {
                                mCancel.setVisibility(View.VISIBLE);
                            }
                            mProgressParent.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onDownloadComplete(String apkFilePath) {
                        LogUtil.d("SelfUpdate", "-----onDownloadComplete-----");
                        if (mProgressParent != null) {
                            mUpdate.setVisibility(View.VISIBLE);
                            if (!isForceUpdate) {
                                mCancel.setVisibility(View.VISIBLE);
                            }
                            mProgressParent.setVisibility(View.GONE);
                        }
                        // The buttons are restored first, then the downloaded APK path goes to the
                        // SDK installer; the dialog stays open.
                        BDAutoUpdateSDK.cpUpdateInstall(getContext(), apkFilePath);
                    }

                    @Override
                    public void onStop() {
                        LogUtil.d("SelfUpdate", "-----onStop-----");
                        if (mProgressParent != null) {
                            mUpdate.setVisibility(View.VISIBLE);
                            if (!isForceUpdate) {
                                mCancel.setVisibility(View.VISIBLE);
                            }
                            mProgressParent.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
