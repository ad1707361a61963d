/*
 * Shows a two-state toggle whose value is stored in Preferences under a key the caller gives,
 * displaying either the selected or the unselect view. Each click reads the stored value, falling
 * back to selectDef, inverts it and saves it. It then updates the views and notifies the
 * OnBarClickListener.
 */
package com.cydaza.easy.ui.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixsatra.easy.utils.Preferences;
import com.cydaza.easy.R;

public class SelectBar extends RelativeLayout {

    /**
     * Preferences key for the stored value. Set it before setSelectDef, which reads under whatever
     * key is current.
     */
    private String selectTag;
    private boolean selectDef = false;
    private View selected;
    private View unselect;
    private OnBarClickListener onBarClickListener;

    public SelectBar(Context context) {
        super(context);
        initView(context);
    }

    public SelectBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SelectBar(Context context, AttributeSet attrs, int defStyleKey, int defStyleId) {
        super(context, attrs, defStyleKey, defStyleId);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_bar, this, false);
        selected = view.findViewById(R.id.selected);
        unselect = view.findViewById(R.id.unselect);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Example: with nothing stored and selectDef false, the first click stores and shows true,
        // and the next click stores false.
        setOnClickListener(v -> {
            boolean isSelect = !Preferences.getInstance().getBoolean(selectTag, selectDef);
            Preferences.getInstance().put(selectTag, isSelect);
            setSelect(isSelect);
            if (onBarClickListener != null)
                onBarClickListener.onBarClick();
        });
    }

    public SelectBar setSelectTag(String selectTag) {
        this.selectTag = selectTag;
        return this;
    }

    /**
     * Also applies the stored value, or this default, to the views. Until it is called, both views
     * keep the visibility from the layout.
     */
    public SelectBar setSelectDef(boolean selectDef) {
        this.selectDef = selectDef;
        boolean isSelect = Preferences.getInstance().getBoolean(this.selectTag, this.selectDef);
        setSelect(isSelect);
        return this;
    }

    /**
     * Exactly one of the two views is visible after each call.
     */
    private void setSelect(boolean isSelect) {
        if (isSelect) {
            selected.setVisibility(VISIBLE);
            unselect.setVisibility(GONE);
        } else {
            selected.setVisibility(GONE);
            unselect.setVisibility(VISIBLE);
        }
    }

    public SelectBar setListener(OnBarClickListener onBarClickListener) {
        this.onBarClickListener = onBarClickListener;
        return this;
    }

    public interface OnBarClickListener {
        void onBarClick();
    }
}
