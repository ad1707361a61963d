/*
 * About screen that shows a fixed version label and, once the icon has been tapped exactly twenty
 * times, replaces it with a line holding a fixed debug flag, version code and the channel from
 * ChannelUtils.
 */
package com.cydaza.easy.ui.setting;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixsatra.easy.base.BaseActivity;
import com.ixsatra.easy.utils.ChannelUtils;
import com.cydaza.easy.R;

/**
 * 关于页
 */

public class AboutActivity extends BaseActivity{

    @BindView(R.id.info)
    TextView info;

    private int clickCount=0;

    @Override
    protected Object getContentView() {
        return R.layout.activity_about;
    }

    @Override
    protected void initOther() {
        info.setText("V1.0");
    }

    @Override
    protected void destroyOther() {

    }

    @OnClick(R.id.icon)
    public void click(){
        clickCount++;
        // Only the twentieth tap matches, so later taps keep counting but never set the text
        // again.
        if(clickCount==20){
            info.setText("debug=false verCode=1 channel="+ ChannelUtils.getChannel());
        }
    }

}
