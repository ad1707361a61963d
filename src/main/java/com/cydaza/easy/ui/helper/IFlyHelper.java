/*
 * Wraps an iFlytek RecognizerDialog for voice dictation and hands each recognized text to a single
 * OnListener. show() builds the dialog lazily on its first call, configured for cloud Mandarin
 * recognition with plain-text results, and reuses it afterwards. destroy() dismisses and releases
 * the dialog and drops the activity. The listener is read at callback time, so it can be set
 * before or after show().
 */
package com.cydaza.easy.ui.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.ixsatra.easy.log.LogUtil;

import java.util.Locale;

public class IFlyHelper {
    private RecognizerDialog mIatDialog;
    private Activity activity;
    private OnListener listener;
    public IFlyHelper(Activity activity) {
        this.activity = activity;
    }
    public IFlyHelper show(){
        // A finishing or destroyed activity, or one already cleared by destroy(), cannot host the
        // dialog, so the call does nothing.
        if(activity == null || activity.isFinishing() || activity.isDestroyed()){
            return this;
        }
        // Later calls reuse the configured dialog instead of building another, and a dialog that
        // is already visible is left alone.
        if(mIatDialog != null){
            if(mIatDialog.isShowing()){
                return this;
            }
            mIatDialog.show();
            return this;
        }
        mIatDialog = new RecognizerDialog(activity,new InitListener(){
            @Override
            public void onInit(int code) {
                // Only logs the code it receives; the dialog is created either way.
                LogUtil.d("IFlyHelper", "iFly init error:" + code);
            }
        });
        mIatDialog.setParameter("cloud_grammar",null);
        mIatDialog.setParameter("subject",null);
        //设置返回结果格式
        mIatDialog.setParameter("result_type","plain");
        //设置引擎类型
        mIatDialog.setParameter("engine_type","cloud");
        //设置语言
        mIatDialog.setParameter("language","zh_cn");
        //设置口音
        mIatDialog.setParameter("accent","mandarin");
        //设置最大等待时间
        mIatDialog.setParameter("vad_bos","4000");
        //设置说话间多长停顿开始录制结束
        mIatDialog.setParameter("vad_eos","1000");
        mIatDialog.setParameter("asr_ptt","0");

        mIatDialog.setUILanguage(Locale.CHINA);
        mIatDialog.setParameter("view_tips_plain", "false");
        mIatDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // Each result is forwarded as it arrives without checking isLast, so one session
                // can reach the listener more than once.
                if(listener != null){
                    listener.onResult(recognizerResult.getResultString());
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                LogUtil.d("IFlyHelper","Speak error:" + speechError.toString());
                // Errors reach the listener as a null result, so the listener must handle null.
                if(listener != null){
                    listener.onResult(null);
                }
            }
        });
        mIatDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs on every show, so the tagged view is hidden again each time; the null check
                // covers a dialog already released by destroy().
                if(mIatDialog == null){
                    return;
                }
                View view = mIatDialog.getWindow().getDecorView();
                if(view == null){
                    return;
                }
                view = view.findViewWithTag("textlink");
                //隐藏语音听写讯飞logo区域
                if(view != null){
                    view.setVisibility(View.GONE);
                }
            }
        });
        mIatDialog.show();
        return this;
    }

    public void destroy() {
        if(mIatDialog != null){
            if(mIatDialog.isShowing()) {
                mIatDialog.dismiss();
            }
            mIatDialog.destroy();
        }
        // With activity cleared, any later show() returns early instead of recreating the dialog;
        // the listener is kept.
        mIatDialog = null;
        activity = null;
    }
    public void setOnListener(OnListener listener) {
        this.listener = listener;
    }

    public interface OnListener{
        void onResult(String result);
    }
}
