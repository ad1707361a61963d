// Stand-in for iFlytek's RecognizerDialog: no recognizer; the words are typed into a field, and OK gives them as one
// plain-text result. Empty input or cancelling gives a SpeechError.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.util.Locale;

public class RecognizerDialog extends Dialog {
    private final EditText input;
    private final Button ok;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        input = new EditText(context);
        ok = new Button(context);
        ok.setOnClickListener(v -> give(input.getText().toString().trim()));
        setOnCancelListener(d -> give(""));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);
        layout.addView(ok);
        setContentView(layout);
        setUILanguage(Locale.getDefault());
        initListener.onInit(0);
    }

    /** Only the plain result form is given, so the engine settings are not kept. */
    public void setParameter(String key, String value) {
    }

    public void setUILanguage(Locale locale) {
        boolean chinese = Locale.CHINESE.getLanguage().equals(locale.getLanguage());
        input.setHint(chinese ? "请输入要说的话" : "Type the words");
        ok.setText(chinese ? "确定" : "OK");
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    private void give(String words) {
        input.setText("");
        if (isShowing()) dismiss();
        if (listener == null) return;
        if (words.isEmpty()) listener.onError(new SpeechError("没有输入"));
        else listener.onResult(new RecognizerResult(words), true);
    }
}
