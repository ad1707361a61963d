/*
 * Hosts either the history list or the bookmark list, chosen by the "type" intent extra, after
 * recording an analytics event for that choice.
 */
package com.cydaza.easy.ui.local;

import android.text.TextUtils;

import com.ixsatra.easy.base.BaseActivity;
import com.ixsatra.easy.statistics.UmengUtils;
import com.cydaza.easy.R;

public class LocalActivity extends BaseActivity{
    @Override
    protected Object getContentView() {
        return R.layout.activity_local;
    }

    @Override
    protected void initOther() {
        String type = getIntent().getStringExtra("type");
        // A missing or empty type fails at once; a non-empty type other than the two known values
        // adds no fragment and leaves the container empty.
        if(TextUtils.isEmpty(type)){
            throw new NullPointerException("LocalActivity type is null!!!!!");
        }else if("HistoryRecord".equals(type)) {
            UmengUtils.getEvent().event(UmengUtils.toEvent(1600000)).commit();
            // These type strings match the values the fragments return from getDataType.
            getSupportFragmentManager().beginTransaction().add(R.id.container, new HistoryRecordFragment()).commit();
        }else if("BookMark".equals(type)) {
            UmengUtils.getEvent().event(UmengUtils.toEvent(1500000)).commit();
            getSupportFragmentManager().beginTransaction().add(R.id.container,new BookMarkFragment()).commit();
        }
    }

    @Override
    protected void destroyOther() {

    }
}
