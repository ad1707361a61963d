/*
 * Shows a splash screen that counts launches, asks for storage and phone permissions, and then
 * takes one of two paths. With an incoming link it forwards to the main screen after one second.
 * Otherwise it requests a start-up payload and opens the main screen after three seconds. If the
 * payload's image loads before that timer fires, the image is shown with a countdown instead, and
 * tapping it opens the main screen with the payload. The isClose flag is shared by the delayed
 * close, the image load and the image tap, and whichever sets it first decides the path.
 */
package com.cydaza.easy.ui.main;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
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
import com.ixsatra.easy.log.LogUtil;
import com.ixsatra.easy.statistics.UmengUtils;
import com.ixsatra.easy.utils.CommonUtils;
import com.ixsatra.easy.utils.PermissionHelper;
import com.ixsatra.easy.utils.Preferences;
import com.sunfusheng.GlideImageLoader;
import com.cydaza.easy.R;
import com.cydaza.easy.model.StartModel;
import com.cydaza.easy.model.bean.StartBean;
import com.cydaza.easy.model.cell.StartCell;
import com.cydaza.easy.presenter.Presenter;
import com.cydaza.easy.ui.StartActivityUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class StartUpActivity extends BaseActivity implements Presenter.Listener<StartCell> {

    /**
     * Set by whichever of closeDelay's runnable and the image-ready callback runs first, and the
     * other one then does nothing. image() acts only once this is set.
     */
    private boolean isClose = false;

    private Presenter<StartCell> presenter;

    private CompositeDisposable compositeDisposable;

    @BindView(R.id.image)
    ImageView imageView;

    @BindView(R.id.close)
    TextView closeView;

    /**
     * Kept from the latest payload so that image() can pass it to the main screen.
     */
    private StartBean startBean;
    /**
     * The link from the launching intent. A non-null value selects the one-second forwarding path
     * and skips the payload request.
     */
    private Uri uriOut;
    /**
     * Bound to the thread that creates the activity. destroyOther removes all of its posts, so a
     * pending close cannot start the main screen afterwards.
     */
    private final Handler handler = new Handler();

    @Override
    protected Object getContentView() {
        return R.layout.activity_start_up;
    }

    @Override
    protected void initOther() {
        initLocalData();
        initPermission();
    }

    /**
     * 做一天内的【应用启动次数】
     */
    private void initLocalData() {
        // newDay holds the value from getTodayLastMillis. Until the current time passes it, each
        // launch adds one to myStartCount, so three launches give 1, 2, 3. After that the count
        // restarts at 1 and newDay is refreshed. The default of -1 sends the very first launch to
        // the reset branch.
        long newDay = Preferences.getInstance().getLong("newDay", -1L);
        if (System.currentTimeMillis() > newDay) {
            //当前时间比上次更新时间晚,更新
            Preferences.getInstance().put("newDay", CommonUtils.getTodayLastMillis());
            Preferences.getInstance().put("myStartCount", 1);
        } else {
            //读取原来、并+1
            int count = Preferences.getInstance().getInt("myStartCount", 1);
            Preferences.getInstance().put("myStartCount", count+1);
        }
    }

    private void initPermission() {
        LogUtil.d("Permission", "-----initPermission------");
        // A denial goes on as a grant does, so the splash is never held by permissions it cannot
        // get.
        PermissionHelper
                .request(this::initData,
                        this::initData,
                        new String[]{"android.permission-group.STORAGE", "android.permission-group.PHONE"});
    }

    private void initData() {
        UmengUtils.getEvent().event(UmengUtils.toEvent(1800000)).commit();

        // With no link, the payload request races the three-second close. A payload image that
        // finishes loading first replaces that close with the countdown.
        uriOut = getIntent().getData();
        if (uriOut == null) {
            presenter = new Presenter<>(new StartModel(), this);
            presenter.requestData();
            closeDelay(3000, false);
        } else {
            closeDelay(1000, true);
        }
    }

    /**
     * Runs only from the first image load that finishes while isClose was false. It reveals the
     * close view, fades the image in over 350 ms and starts the countdown.
     */
    private void startTimeCount() {
        LogUtil.d("StartUp", "-----startTimeCount------");
        if (closeView!=null) {
            closeView.setVisibility(View.VISIBLE);
        }
        if (imageView!=null) {
            Animation animation =
                    AnimationUtils.loadAnimation(this, R.anim.image_alpha_in);
            animation.setFillAfter(true);
            animation.setFillEnabled(true);
            animation.setDuration(350);
            imageView.setAnimation(animation);

            animation.startNow();
        }
        //启动跳转
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(5)
                //加载数据的操作线程
                .subscribeOn(Schedulers.computation())
                //显示结果的操作线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (compositeDisposable == null) {
                            compositeDisposable = new CompositeDisposable();
                        }
                        // Keeping the disposable lets destroyOther cancel the countdown if the
                        // activity goes away before it ends.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull Long tick) {
                        if (closeView !=null) {
                            closeView.setText("关闭 " + (5 - tick));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error in the timer still leaves the splash, through the same
                        // automatic close as completion.
                        closeAuto();
                    }

                    @Override
                    public void onComplete() {
                        closeAuto();
                    }
                });
    }

    /**
     * Opens the main screen with the incoming link and no payload. The four exits differ only in
     * their analytics label and in what they pass to startMainActivity.
     */
    public void closeOut() {
        UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1801000)).label("外部跳转").commit();
        StartActivityUtils.startMainActivity(StartUpActivity.this, uriOut, null);
        finish();
    }

    public void closeAuto() {
        UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1801000)).label("自动关闭").commit();
        StartActivityUtils.startMainActivity(StartUpActivity.this, null, null);
        finish();
    }

    @OnClick(R.id.close)
    public void close() {
        UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1801000)).label("按钮关闭").commit();
        StartActivityUtils.startMainActivity(StartUpActivity.this, null, null);
        finish();
    }

    @OnClick(R.id.image)
    public void image() {
        // While isClose is false, neither the delayed close nor an image load has happened, so
        // taps on the splash are ignored. After that, a tap hands startBean to the main screen.
        if (!isClose) {
            return;
        }
        UmengUtils.getLabelEvent().event(UmengUtils.toEvent(1801000)).label("内部跳转").commit();
        StartActivityUtils.startMainActivity(StartUpActivity.this, null, startBean);
        finish();
    }

    /**
     * 防止close关闭端口和未请求成功导致的startMainActivity两次
     */
    private void closeDelay(long delay, boolean out) {
        // The runnable checks and sets isClose on the same thread as the image callback, so only
        // one of the two goes on. The out parameter picks closeOut over closeAuto.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isClose) {
                    isClose = true;
                    if (out) {
                        closeOut();
                    } else {
                        closeAuto();
                    }
                }
            }
        }, delay);
    }

    @Override
    protected void destroyOther() {
        // A null token removes every pending post of this handler, including a closeDelay that has
        // not fired yet.
        handler.removeCallbacksAndMessages(null);
        if (this.compositeDisposable != null) {
            //将所有 Disposable 放入容器集中处理
            this.compositeDisposable.dispose();
            this.compositeDisposable = null;
        }
        // presenter stays null on the link path, because only the no-link path creates it.
        if (presenter !=null) {
            presenter.destroy();
        }
    }

    @Override
    public void responseData(StartCell cell) {
        LogUtil.d("StartUp", "cell="+cell+" imageView="+imageView);
        // The imageView check drops a response that arrives after the views are gone. A null cell,
        // bean or image leaves the timed close as the only exit.
        if (cell == null || imageView == null) {
            return;
        }
        startBean = cell.getStartBean();
        LogUtil.d("StartUp", "startBean="+startBean);
        if (startBean == null) {
            return;
        }

        // Each non-empty string is saved under its own preference key. An empty or null value
        // keeps whatever an earlier launch stored.
        String custom = startBean.getCustom();
        if (!TextUtils.isEmpty(custom)) {
            Preferences.getInstance().put("SETTING_CUSTOM", custom);
        }
        LogUtil.d("StartUp", "custom="+custom);

        String number = startBean.getNumber();
        if (!TextUtils.isEmpty(number)) {
            Preferences.getInstance().put("SETTING_NUMBER", number);
        }
        LogUtil.d("StartUp", "number="+number);

        String middleTitle = startBean.getMiddle();
        if (!TextUtils.isEmpty(middleTitle)) {
            Preferences.getInstance().put("MIDDLE_TITLE", middleTitle);
        }
        LogUtil.d("StartUp", "middle="+middleTitle);

        String link = startBean.getLink();
        if (!TextUtils.isEmpty(link)) {
            Preferences.getInstance().put("MIDDLE_LINK", link);
        }
        LogUtil.d("StartUp", "link="+link);

        String image = startBean.getImage();
        if (TextUtils.isEmpty(image)) {
            return;
        }

        // The load result decides the path. Only a success that comes before the delayed close has
        // set isClose starts the countdown. A failure, or a later success, leaves the timed close
        // in charge.
        GlideImageLoader.create(imageView).getGlideRequest()
                .load(image)
                .into(new DrawableImageViewTarget(imageView) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The flag is set before the countdown starts, so the pending closeDelay
                        // runnable sees it and does nothing.
                        if (!isClose) {
                            isClose = true;
                            startTimeCount();
                        }
                        super.onResourceReady(resource, transition);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home key events are consumed here, so back never leaves the splash. Exit
        // happens only through the close view, the image or a timer.
        if (keyCode == KeyEvent.KEYCODE_BACK|| KeyEvent.KEYCODE_HOME == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
