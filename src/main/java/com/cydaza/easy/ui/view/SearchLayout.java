/*
 * Builds a search bar from layout_search whose behaviour depends on the from attribute. On the
 * home screen, tapping the input opens the search screen; on the search screen, text changes and
 * keyboard actions are reported to an OnInputListener. The voice button does double duty, tracked
 * by isIFly: with an empty input it starts IFlyHelper voice input after checking the record-audio
 * permission, and once text is typed it clears the input. Recognised speech passes through
 * CommonUtils.makeUrl and is opened with startX5Activity.
 */
package com.cydaza.easy.ui.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.ixsatra.easy.log.LogUtil;
import com.ixsatra.easy.statistics.UmengUtils;
import com.ixsatra.easy.utils.CommonUtils;
import com.ixsatra.easy.utils.PermissionHelper;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.StartActivityUtils;
import com.cydaza.easy.ui.helper.IFlyHelper;

public class SearchLayout extends RelativeLayout {

    /**
     * Values of the from attribute. The default of -1 matches neither, which leaves the input
     * without click or text listeners.
     */
    private static final int FROM_HOME = 0;
    private static final int FROM_SEARCH = 1;

    private OnInputListener onInputListener;
    private EditText input;
    private ImageView voice;
    private IFlyHelper iFlyHelper;
    private int from = -1;

    /**
     * True while the input is empty, so the voice button starts voice input; false while it holds
     * text, so the button clears it. Only the text watcher added for FROM_SEARCH changes it.
     */
    private boolean isIFly = true;
    public SearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context, attrs, defStyleAttr, defStyleRes);
    }

    public SearchLayout(Context context) {
        this(context, null);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search, this, false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.searchLayout, defStyleAttr, defStyleRes);
        from = typedArray.getInt(R.styleable.searchLayout_from, -1);
        // A missing background attribute gives -1, which selects bg_search_2.
        int bg = typedArray.getResourceId(R.styleable.searchLayout_background, -1);
        view.setBackgroundResource(bg == -1 ? R.drawable.bg_search_2 : bg);

        boolean focusable = typedArray.getBoolean(R.styleable.searchLayout_inputFocusable, false);
        typedArray.recycle();
        input = view.findViewById(R.id.search_input);

        // 如果不接受获得焦点的时候，就输入框的点击事件
        if (!focusable) {
            input.setFocusable(false);
            input.setFocusableInTouchMode(false);
        }
        // With the default unfocusable input, a tap in FROM_HOME reaches this click listener,
        // which logs a statistics event and opens the search screen instead of letting the user
        // type.
        if (from == FROM_HOME) {
            input.setOnClickListener(v -> {
                UmengUtils.getEvent().event(UmengUtils.toEvent(1002000, 1)).commit();
                StartActivityUtils.startSearchActivity(getContext());
            });
        } else if (from == FROM_SEARCH) {
            initListener();
        }
        voice = view.findViewById(R.id.search_voice);
        voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isIFly) {// 语音
                    // Each source logs its own statistics event before the permission check.
                    if (from == FROM_HOME) {
                        UmengUtils.getEvent().event(UmengUtils.toEvent(1002000, 2)).commit();
                    } else if (from == FROM_SEARCH) {
                        UmengUtils.getEvent().event(UmengUtils.toEvent(1301000, 1)).commit();
                    }
                    // When the permission is missing, voice input starts only from the grant
                    // callback.
                    if (PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                        playIFlyHelper();
                    } else {
                        PermissionHelper.request(new PermissionHelper.OnPermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted() {
                                playIFlyHelper();
                            }
                        }, Manifest.permission_group.MICROPHONE);
                    }

                } else {// 输入框情况
                    UmengUtils.getEvent().event(UmengUtils.toEvent(1301000, 3)).commit();
                    if (input != null)
                        input.setText("");
                }
            }
        });

        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initListener() {
        if (input != null) {
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Without a listener the text is ignored entirely, so isIFly and the voice
                    // icon stay unchanged; setListener is needed for the button to switch to
                    // clearing.
                    if (onInputListener == null)
                        return;
                    // input监听
                    if (s == null || TextUtils.isEmpty(s.toString())) {
                        // The icon is swapped only when the state flips, not on every keystroke.
                        // Example: typing "a" into an empty box switches to the delete icon and
                        // reports 1, text that CommonUtils.isUrl accepts reports 2, and deleting
                        // everything restores the voice icon and reports 0.
                        if (!isIFly && voice != null)
                            voice.setImageResource(R.drawable.zy_voice);
                        isIFly = true;
                        onInputListener.onInput(0);
                    } else {
                        if (isIFly && voice != null)
                            voice.setImageResource(R.drawable.zy_search_layout_delete);
                        isIFly = false;
                        if (CommonUtils.isUrl(s.toString()))
                            onInputListener.onInput(2);
                        else
                            onInputListener.onInput(1);
                    }
                }
            });
            input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    LogUtil.d("SearchLayout", "actionId=" + actionId);
                    // Both the search and next keyboard actions trigger search. Returning false
                    // leaves the event unconsumed, so the editor's default handling for the action
                    // still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT) {
                        if (onInputListener != null)
                            onInputListener.search();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Returns null when there is no input view or no text object; otherwise returns the current
     * text, which may be empty.
     */
    public String getInput() {
        if (input == null)
            return null;
        Editable editable = input.getText();
        if (editable == null)
            return null;
        return editable.toString();
    }

    public void setListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * The helper is created once and reused. Its constructor needs an Activity, so this view must
     * sit in an Activity context. Empty recognition results are dropped.
     */
    private void playIFlyHelper() {
        if (voice == null)
            return;
        if (iFlyHelper == null) {
            iFlyHelper = new IFlyHelper((Activity) voice.getContext());
            iFlyHelper.setOnListener(new IFlyHelper.OnListener() {
                @Override
                public void onResult(String result) {
                    if (TextUtils.isEmpty(result))
                        return;
                    StartActivityUtils.startX5Activity(voice.getContext(), CommonUtils.makeUrl(result));
                }
            });
        }
        iFlyHelper.show();
    }

    public void hideSoftInput() {
        if (input != null)
            CommonUtils.hideSoftInput(input);
    }

    /**
     * Releases the voice helper; a later voice click creates a new one.
     */
    public void destroy() {
        if (iFlyHelper != null) {
            iFlyHelper.destroy();
            iFlyHelper = null;
        }
    }

    /**
     * Only called when from is FROM_SEARCH, since only then are the watchers attached.
     */
    public interface OnInputListener {
        // 搜索
        void search();

        // 输入
        void onInput(int state);// 状态: 0：空内容、1：其它、2：url
    }
}
