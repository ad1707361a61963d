/*
 * Shows one image, taken from the "imageUrl" intent extra, in a full-screen activity. Glide loads
 * the image through a custom target whose lifecycle callbacks toggle the loading and offline
 * overlays and a spinner, then fade the image in. Tapping the image slides in a bottom menu with
 * download and cancel actions. Tapping its backdrop, or pressing the back key, slides the menu out
 * again. Two flags track the running in and out animations, so a tap cannot restart a menu
 * animation midway. The menu view is hidden only after its exit animation ends.
 */
package com.cydaza.easy.ui.main;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixsatra.easy.base.BaseActivity;
import com.ixsatra.easy.download.DownloadInit;
import com.ixsatra.easy.log.LogUtil;
import com.sunfusheng.GlideImageLoader;
import com.wang.avi.AVLoadingIndicatorView;
import com.cydaza.easy.R;

public class ImageActivity extends BaseActivity{

    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.offline)
    View offline;
    @BindView(R.id.refresh)
    TextView refresh;
    @BindView(R.id.avi_loading)
    AVLoadingIndicatorView avLoadingIndicatorView;
    @BindView(R.id.menu_bg)
    View menuBg;
    @BindView(R.id.menu_btn)
    View menuBtn;
    @BindView(R.id.menu)
    View menu;

    private String imageUrl;
    /**
     * isInAnimFinish is false while the menu's slide-in runs; isOutAnimFinish is false while the
     * slide-out runs. Both start true so the first tap works.
     */
    private boolean isInAnimFinish = true;
    private boolean isOutAnimFinish = true;

    @Override
    protected Object getContentView() {
        return R.layout.activity_image;
    }

    @Override
    protected void initOther() {
        imageUrl = getIntent().getStringExtra("imageUrl");
        // Without a URL nothing loads, and the refresh button gets a close label; refresh() then
        // acts as back.
        if(TextUtils.isEmpty(imageUrl)){
            refresh.setText("关闭");
        }else{
            refresh.setText("刷新");
            loadImage();
        }
    }

    private void loadImage(){
        LogUtil.d("ImageActivity","imageUrl="+imageUrl);
        // Each overridden callback updates the overlays and spinner first, then calls super so the
        // target still puts the placeholder, error drawable, or image into the ImageView.
        GlideImageLoader.create(imageView).getGlideRequest()
                .load(imageUrl)
                .into(new DrawableImageViewTarget(imageView){
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // The bound view fields are null-checked because unbind() on the binding
                        // class sets them to null, and a load may still report afterwards.
                        if(loading != null){
                            loading.setVisibility(View.VISIBLE);
                        }
                        startAnim();
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if(offline != null){
                            offline.setVisibility(View.VISIBLE);
                        }
                        stopAnim();
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                                                @Nullable Transition<? super Drawable> transition) {
                        if(loading != null){
                            loading.setVisibility(View.GONE);
                        }
                        if(offline != null){
                            offline.setVisibility(View.GONE);
                        }
                        stopAnim();
                        if(imageView != null){
                            // The fade-in uses a fixed 350 ms duration; fillAfter keeps its end
                            // state on the image.
                            Animation animation = AnimationUtils.loadAnimation(ImageActivity.this,R.anim.image_alpha_in);
                            animation.setFillAfter(true);
                            animation.setFillEnabled(true);
                            animation.setDuration(350);
                            imageView.setAnimation(animation);
                            animation.startNow();
                        }
                        super.onResourceReady(resource, transition);
                    }
                });
    }

    private void startAnim(){
        if(avLoadingIndicatorView == null){
            return;
        }
        avLoadingIndicatorView.show();
    }

    private void stopAnim(){
        if(avLoadingIndicatorView == null){
            return;
        }
        avLoadingIndicatorView.hide();
    }

    /**
     * The cancel button is bound straight to back handling.
     */
    @OnClick(R.id.btn_cancel)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.refresh)
    public void refresh(){
        // With no URL, the button labelled as close in initOther finishes the screen instead of
        // reloading.
        if(TextUtils.isEmpty(imageUrl)){
            onBackPressed();
            return;
        }
        loadImage();
    }

    @OnClick(R.id.btn_ok)
    public void imageDownload(){
        // The current URL is queued for download, then menuClick() plays the menu's exit
        // animation.
        DownloadInit.downloadTask(DownloadInit.DOWNLOAD_TYPE_SELF,imageUrl,DownloadInit.createTag(imageUrl));
        menuClick();
    }

    @OnClick(R.id.image)
    public void imageClick(){
        // Taps during the slide-in are ignored, which keeps the in animation from restarting.
        if(!isInAnimFinish){
            return;
        }
        // The menu is made visible before the animations start, so they run on a shown view.
        menu.setVisibility(View.VISIBLE);
        menuBgIn();
        menuBtnIn();
    }

    @OnClick(R.id.menu_bg)
    public void menuClick(){
        LogUtil.d("ImageActivity","isOutAnimFinish="+isOutAnimFinish);
        // A close request during a slide-out that is already running is dropped.
        if(!isOutAnimFinish){
            return;
        }
        menuBgOut();
        menuBtnOut();
    }

    private void menuBgIn(){
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.view_alpha_in);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setDuration(350);
        menuBg.startAnimation(animation);
    }

    private void menuBtnIn(){
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.dialog_bottom_enter);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setDuration(350);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The flag is cleared when the animation starts and set again on its end, so
                // imageClick() waits out the whole entry.
                isInAnimFinish = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isInAnimFinish = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        menuBtn.startAnimation(animation);
    }

    private void menuBgOut(){
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.view_alpha_out);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setDuration(350);
        menuBg.startAnimation(animation);
    }

    private void menuBtnOut(){
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.dialog_bottom_exit);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setDuration(350);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isOutAnimFinish = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The menu is hidden only once the exit finishes, so the slide-out stays visible;
                // the null check covers an already cleared binding.
                isOutAnimFinish = true;
                if(menu != null){
                    menu.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        menuBtn.startAnimation(animation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key with the menu open only closes the menu and consumes the event; otherwise
        // the default back handling applies.
        if(keyCode == KeyEvent.KEYCODE_BACK
                && menu.getVisibility() == View.VISIBLE){
            menuClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void destroyOther() {
        // The spinner is hidden when the activity is torn down.
        stopAnim();
    }
}
