/*
 * Wraps a list of text items into rounded chips that flow like text. The outer vertical layout
 * holds horizontal rows, each layoutWidth wide, and a chip moves to a new row when its measured
 * width no longer fits. Texts come from GetTextListener by list index, and taps report that index
 * through OnTextClickListener. setTextList lays everything out again. addTextList lays out only
 * the appended items by reopening the last row, using layoutItem, linearLayout and lastLayoutWidth
 * kept from the previous pass. Sizes, colours and the side margin come from the autoTextLayout
 * styleable attributes, with defaults in dp and sp.
 */
package com.cydaza.easy.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatra.easy.log.LogUtil;
import com.cydaza.easy.R;

import java.util.List;

/**
 * 不规则文字排列
 */

public class AutoTextLayout extends LinearLayout {

    /**
     * Stores the caller's list reference, so addTextList appends to that same list object.
     */
    private List textList;
    private GetTextListener getTextListener;
    private OnTextClickListener onTextClickListener;
    private int textVSidePadding;
    private int textHSidePadding;
    private int textVLayoutSpace;
    private int textHLayoutSpace;
    private int textSize;//px
    private int textSizeSp;//sp
    private int textColor;
    private int textBgColor;
    private int textBgRadius;
    /**
     * Row width in px is the screen width minus twice textWidthMargin. For example, 1080 px wide
     * at density 3 with the 16dp default gives 1080 - 2*48 = 984.
     */
    private int layoutWidth;

    /**
     * Index of the first item the next onTextLayout pass places, where 0 means rebuilding from
     * scratch.
     */
    private int layoutItem=0;
    /**
     * The last row of the previous pass when it was left open for more chips, or null once that
     * row was closed.
     */
    private LinearLayout linearLayout=null;
    /**
     * Width already used in that open row, which the next incremental pass starts from.
     */
    private int lastLayoutWidth=0;

    public AutoTextLayout(Context context) {
        this(context, null);
    }

    public AutoTextLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AutoTextLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs, defStyleAttr,0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AutoTextLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context, attrs, defStyleAttr,defStyleRes);
    }

    private void initLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(VERTICAL);
        TypedArray typedArray= context.obtainStyledAttributes(attrs, R.styleable.autoTextLayout,defStyleAttr,defStyleRes);
        textVSidePadding=typedArray.getDimensionPixelSize(R.styleable.autoTextLayout_textVSidePadding,dp2px(8));
        textHSidePadding=typedArray.getDimensionPixelSize(R.styleable.autoTextLayout_textHSidePadding,dp2px(8));
        textVLayoutSpace=typedArray.getDimensionPixelSize(R.styleable.autoTextLayout_textVLayoutSpace,dp2px(8));
        textHLayoutSpace=typedArray.getDimensionPixelSize(R.styleable.autoTextLayout_textHLayoutSpace,dp2px(8));
        textSize =typedArray.getDimensionPixelSize(R.styleable.autoTextLayout_textSize,sp2px(13));
        textColor =typedArray.getColor(R.styleable.autoTextLayout_textColor,0xFF333333);
        textBgColor =typedArray.getColor(R.styleable.autoTextLayout_textBgColor,0xFFF5F5F5);
        textBgRadius =typedArray.getDimensionPixelSize(R.styleable.autoTextLayout_textBgRadius,dp2px(2));
        layoutWidth=getResources().getDisplayMetrics().widthPixels-2*(typedArray.getDimensionPixelSize(R.styleable.autoTextLayout_textWidthMargin,dp2px(16)));
        typedArray.recycle();
        // TextView.setTextSize takes sp, so the px size is converted back and truncation can lose
        // a step. For example, 13sp at scaledDensity 2.625 is 34 px, which becomes 12 sp.
        textSizeSp =px2sp(textSize);
        LogUtil.d("AutoTextLayout","textSizeSp="+ textSizeSp);
    }

    private void onTextLayout() {
        LogUtil.dst("AutoTextLayout","textList="+textList,"getTextListener"+getTextListener);
        // With no list or no text source, every row and all incremental state are cleared.
        if(textList==null||getTextListener==null){
            lastLayoutWidth=0;
            linearLayout=null;
            removeAllViews();
            return;
        }
        // A full relayout starts with no rows.
        if(layoutItem==0){
            lastLayoutWidth=0;
            linearLayout=null;
            removeAllViews();
        }
        final int size=textList.size();
        // There is nothing new to place, so the existing rows stay as they are.
        if(layoutItem>=size){
            return;
        }
        TextPaint textPaint=new TextPaint();
        textPaint.setTextSize(textSize);
        LogUtil.d("AutoTextLayout","linearLayout="+linearLayout);
        int strWidth=0;
        // The open row is detached so it can take more chips. It is added back when it closes or
        // at the end of this pass, after any rows closed in between.
        if(linearLayout!=null){
            removeView(linearLayout);
            strWidth=lastLayoutWidth;
        }
        TextView textView=null;
        // textView carries a chip that did not fit the row just closed, and it becomes the first
        // chip of the next row.
        for(int i=layoutItem;i<size;i++){
            String keyWord= getTextListener.getText(i);
            LogUtil.d("AutoTextLayout","keyWord="+keyWord);
            // Empty texts are skipped but keep their index, so click positions still match the
            // list.
            if(TextUtils.isEmpty(keyWord)){
                continue;
            }
            boolean isNewLinearLayoutItem=false;
            if(linearLayout==null){
                linearLayout=new LinearLayout(getContext());
                linearLayout.setOrientation(HORIZONTAL);
                isNewLinearLayoutItem=true;
            }
            // The held chip is placed first, and its width is already in strWidth. If that chip
            // alone reaches layoutWidth, the row closes at once and a fresh one starts.
            if(textView!=null){
                LayoutParams layoutParams=new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if(isNewLinearLayoutItem){
                    layoutParams.setMargins(0,0,0,0);
                }else {
                    layoutParams.setMargins(textHLayoutSpace,0,0,0);
                }

                linearLayout.addView(textView,layoutParams);
                if(strWidth>=layoutWidth){
                    LayoutParams rowParams=new LayoutParams(layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(0,textVLayoutSpace,0,0);
                    addView(linearLayout,rowParams);
                    linearLayout=new LinearLayout(getContext());
                    linearLayout.setOrientation(HORIZONTAL);
                    isNewLinearLayoutItem=true;
                    strWidth=0;
                }else {
                    isNewLinearLayoutItem=false;
                }
            }
            textView=new TextView(getContext());
            textView.setTextColor(textColor);
            textView.setTextSize(textSizeSp);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setBackground(getRadiusDrawable(textBgRadius,textBgColor));
            textView.setGravity(Gravity.CENTER);
            textView.setText(keyWord);
            textView.setOnClickListener(new OnMyClickListener(i));
            textView.setPadding(textHSidePadding,textVSidePadding,textHSidePadding,textVSidePadding);

            // Estimated chip width is the text width at textSize px plus both side paddings, and
            // the fit check below does not add the gap before the chip.
            int strOneWidth=(int)textPaint.measureText(keyWord)+2*textHSidePadding;
            LogUtil.dst("AutoTextLayout","strWidth="+strWidth,"strOneWidth="+strOneWidth,"layoutWidth="+layoutWidth);
            // With layoutWidth 300, gap 8 and chips 100, 120 and 90 wide: 100 fits (strWidth 108),
            // 120 fits (236), and 90 gives 326 > 300. The row then closes and the 90 chip is held
            // with strWidth 90.
            if(strWidth+strOneWidth>layoutWidth){
                LogUtil.d("AutoTextLayout","linearLayout.getChildCount()="+linearLayout.getChildCount());
                // A chip that overflows an empty row takes that row alone and nothing is held, so
                // the next chip starts at width 0.
                if(linearLayout.getChildCount()==0){
                    LayoutParams layoutParams=new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if(isNewLinearLayoutItem){
                        layoutParams.setMargins(0,0,0,0);
                    }else {
                        layoutParams.setMargins(textHLayoutSpace,0,0,0);
                    }
                    linearLayout.addView(textView,layoutParams);
                    textView=null;
                    strWidth=0;
                }else {
                    // The held chip's width is counted in advance for the row it will open.
                    strWidth=strOneWidth;
                }
                LayoutParams rowParams=new LayoutParams(layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.setMargins(0,textVLayoutSpace,0,0);
                addView(linearLayout,rowParams);
                linearLayout=null;
            }else {
                LayoutParams layoutParams=new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if(isNewLinearLayoutItem){
                    layoutParams.setMargins(0,0,0,0);
                }else {
                    layoutParams.setMargins(textHLayoutSpace,0,0,0);
                }
                linearLayout.addView(textView,layoutParams);
                textView=null;
                // Each placed chip adds the gap plus its own width, including the first chip in a
                // row.
                strWidth=strWidth+textHLayoutSpace+strOneWidth;
            }
        }
        // A chip held back from the last item starts a new row, which stays open.
        if(textView!=null){
            linearLayout=new LinearLayout(getContext());
            linearLayout.setOrientation(HORIZONTAL);
            linearLayout.addView(textView,new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LogUtil.d("AutoTextLayout","linearLayout="+linearLayout);
        // The row still open is added last, and its used width is saved so addTextList can
        // continue it.
        if(linearLayout!=null){
            lastLayoutWidth=strWidth;
            LayoutParams rowParams=new LayoutParams(layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.setMargins(0,textVLayoutSpace,0,0);
            addView(linearLayout,rowParams);
        }
    }

    /**
     * Captures the chip's index in textList, so a tap reports that index rather than the chip's
     * position among the views.
     */
    private class OnMyClickListener implements OnClickListener{

        private int position;

        public OnMyClickListener(int position) {
            this.position=position;
        }

        @Override
        public void onClick(View view) {
            if(onTextClickListener!=null){
                onTextClickListener.onTextClick(position);
            }
        }
    }

    public <T> AutoTextLayout setTextList(List<T> textList){
        layoutItem=0;
        this.textList=textList;
        onTextLayout();
        return this;
    }

    /**
     * Appended items go into the existing list object, and layout starts from its previous size.
     * With no list yet, this acts like setTextList.
     */
    public <T> AutoTextLayout addTextList(List<T> textList){
        if(this.textList==null){
            layoutItem=0;
            this.textList=textList;
        }else {
            layoutItem=this.textList.size();
            this.textList.addAll(textList);
        }
        onTextLayout();
        return this;
    }

    /**
     * Returns null when there is no list or the index is at or past the end. The element is cast
     * unchecked to the caller's type.
     */
    public <T> T getData(int position){
        if(textList==null||position>=textList.size()){
            return null;
        }
        return (T) textList.get(position);
    }

    public interface GetTextListener {
        String getText(int position);
    }

    public AutoTextLayout setListener(GetTextListener getTextListener) {
        this.getTextListener = getTextListener;
        return this;
    }

    public interface OnTextClickListener {
        void onTextClick(int position);
    }

    public AutoTextLayout setListener(OnTextClickListener onTextClickListener) {
        this.onTextClickListener = onTextClickListener;
        return this;
    }

    private int dp2px(float dp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics());
    }

    private int sp2px(float sp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,sp,getResources().getDisplayMetrics());
    }

    /**
     * Falls back to 13 when scaledDensity is 0, matching the default 13sp text size.
     */
    private int px2sp(float px) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        if(fontScale==0){
            return 13;
        }
        return (int) (px / fontScale);
    }

    private ShapeDrawable getRadiusDrawable(int radius,int color){
        // Eight values give the x and y radius of each of the four corners, all equal here.
        float[] outerR = new float[] {radius, radius, radius, radius, radius, radius, radius, radius};// 圆角半径
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        drawable.getPaint().setColor(color);
        return drawable;
    }


}
