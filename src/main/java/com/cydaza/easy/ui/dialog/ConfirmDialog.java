/*
 * Shows a bottom-anchored, full-width confirmation dialog with a title, an optional tip and ok and
 * cancel buttons, and records statistics events keyed by the from value passed to the constructor.
 * Showing the dialog records one labelled event. Each button records its own event, dismisses the
 * dialog and only then calls the matching listener. Setters return the dialog so title, tip and
 * listeners can be chained before show.
 */
package com.cydaza.easy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixsatra.easy.statistics.UmengUtils;
import com.cydaza.easy.R;

public class ConfirmDialog extends Dialog {

    //from:0下载中，1已完成
    private int from=-1;

    private TextView title;
    private TextView tip;
    private TextView ok;
    private TextView cancel;

    private OnOkListener onOkListener;
    private OnCancelListener onCancelListener;

    public ConfirmDialog(Context context,int from) {
        super(context, R.style.TransparentDialogAnimation);
        this.from = from;

        // Back presses and outside touches are both blocked, so the dialog closes only through the
        // ok or cancel button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_confirm);

        title = findViewById(R.id.title);
        tip = findViewById(R.id.tip);

        ok = findViewById(R.id.ok);
        ok.setOnClickListener(v -> {
            switch (from){
                case 0:
                    UmengUtils.getEvent().event(UmengUtils.toEvent(1703000,1)).commit();
                    break;
                case 1:
                    UmengUtils.getEvent().event(UmengUtils.toEvent(1703000,3)).commit();
                    break;
            }

            // Dismissing before the callback means the listener always runs with the dialog
            // already closed.
            dismiss();
            if(onOkListener!=null){
                onOkListener.onOk();
            }
        });

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> {
            switch (from){
                case 0:
                    UmengUtils.getEvent().event(UmengUtils.toEvent(1703000,2)).commit();
                    break;
                case 1:
                    UmengUtils.getEvent().event(UmengUtils.toEvent(1703000,4)).commit();
                    break;
            }

            dismiss();

            if(onCancelListener!=null){
                onCancelListener.onCancel();
            }
        });

        // The dialog is as wide as the screen and sits at the bottom. Horizontal decor padding is
        // cleared so content spans the screen width.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;

        View view = dialogWindow.getDecorView();
        view.setPadding(0, view.getTop(), 0, view.getBottom());

        dialogWindow.setAttributes(params);
    }

    public ConfirmDialog setTitle(String title) {
        this.title.setText(title);
        return this;
    }

    /**
     * Sets the tip view to visible on each call, whatever visibility it had before.
     */
    public ConfirmDialog setTip(String tip){
        this.tip.setVisibility(View.VISIBLE);
        this.tip.setText(tip);
        return this;
    }

    /**
     * The two setListener overloads are chosen by argument type; since both interfaces have a
     * single no-argument void method, a bare lambda matches both and needs a cast or a typed
     * variable.
     */
    public ConfirmDialog setListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
        return this;
    }

    public ConfirmDialog setListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    @Override
    public void show() {
        switch (from){
            case 0:
                UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1703000))
                        .label("下载中").commit();
                break;
            case 1:
                UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1703000))
                        .label("已完成").commit();
                break;
        }
        super.show();
    }

    public interface OnOkListener {
        void onOk();
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
