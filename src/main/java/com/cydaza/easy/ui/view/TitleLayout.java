/*
 * Builds a title bar from layout_title with a title text, an optional right-hand text button and a
 * back button, all first filled from the titleText and rightText attributes. The setters change
 * the texts later, and the two listener setters let callers handle the right and back clicks.
 * Without a back listener, the back button calls onBackPressed on the hosting Activity.
 */
package com.cydaza.easy.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydaza.easy.R;

public class TitleLayout extends RelativeLayout {
    private TextView titleTV;
    private TextView rightTV;
    private ImageView backIV;
    private OnRightClickListener onRightClickListener;
    private OnBackClickListener onBackClickListener;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Both strings are read and the array recycled before inflation; either may be null when
        // its attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.titleLayout, defStyleAttr, defStyleRes);
        String title = typedArray.getString(R.styleable.titleLayout_titleText);
        String right = typedArray.getString(R.styleable.titleLayout_rightText);
        typedArray.recycle();

        // Inflated with attachToRoot true, so view is this layout itself and the children are
        // found through it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_title, this, true);
        titleTV = view.findViewById(R.id.title);
        // An empty title hides the text but keeps its space (INVISIBLE), while an empty right text
        // below removes that view (GONE).
        if (TextUtils.isEmpty(title))
            titleTV.setVisibility(INVISIBLE);
        else
            titleTV.setText(title);

        rightTV = view.findViewById(R.id.right);
        // The listener is looked up at click time, so setOnRightClickListener still works after
        // construction.
        rightTV.setOnClickListener(v -> {
            if (onRightClickListener != null)
                onRightClickListener.onRightClick();
        });
        if (TextUtils.isEmpty(right)) {
            rightTV.setVisibility(GONE);
        } else {
            rightTV.setText(right);
        }

        backIV = view.findViewById(R.id.back);
        // A custom back listener replaces the default. With none set, onBackPressed runs only when
        // the button's context is an Activity; otherwise the click does nothing.
        backIV.setOnClickListener(v -> {
            if (onBackClickListener != null)
                onBackClickListener.onBackClick();
            else {
                Context backContext = backIV.getContext();
                if (backContext != null && backContext instanceof Activity) {
                    ((Activity) backContext).onBackPressed();
                }
            }
        });
    }

    /**
     * Shows the title again if it was hidden; null or empty text hides it.
     */
    public TitleLayout setTitle(String title) {
        if (titleTV == null) return this;
        if (TextUtils.isEmpty(title)) {
            titleTV.setVisibility(INVISIBLE);
        } else {
            titleTV.setVisibility(VISIBLE);
            titleTV.setText(title);
        }
        return this;
    }

    /**
     * Unlike the initial setup, an empty right text here makes the view INVISIBLE, so it still
     * takes up space.
     */
    public TitleLayout setRight(String right) {
        if (rightTV == null) return this;
        if (TextUtils.isEmpty(right)) {
            rightTV.setVisibility(INVISIBLE);
        } else {
            rightTV.setVisibility(VISIBLE);
            rightTV.setText(right);
        }
        return this;
    }

    public TitleLayout setOnRightClickListener(OnRightClickListener onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
        return this;
    }

    public TitleLayout setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
        return this;
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    public interface OnBackClickListener {
        void onBackClick();
    }
}
