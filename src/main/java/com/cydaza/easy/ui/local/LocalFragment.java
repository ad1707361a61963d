/*
 * Base for the local list screens. Each subclass names a data type, which becomes the presenter's
 * "type" parameter, and receives pages through dispatchData. responseData turns a LocalCell into a
 * list plus a first-page flag; requestFirst restarts paging, and requestData fetches the next
 * page.
 */
package com.cydaza.easy.ui.local;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixsatra.easy.base.BaseFragment;
import com.ixsatra.easy.log.LogUtil;
import com.cydaza.easy.model.LocalModel;
import com.cydaza.easy.model.cell.LocalCell;
import com.cydaza.easy.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

public abstract class LocalFragment extends BaseFragment implements Presenter.Listener<LocalCell>{
    private Presenter<LocalCell> presenter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The presenter is built before the superclass call, so it already exists for anything
        // that call triggers.
        presenter = new Presenter<>(new LocalModel(),this);
        presenter.param("type",getDataType());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        presenter = null;
    }

    protected void requestFirst(){
        presenter.refresh();
        presenter.requestData();
    }

    protected void requestData(){
        presenter.requestData();
    }

    protected abstract String getDataType();

    protected abstract void dispatchData(List data, boolean isFirstRequest);

    @Override
    public void responseData(LocalCell data) {
        String type = getDataType();
        LogUtil.d("LocalFragment","type="+type+"  cell="+data);
        if(TextUtils.isEmpty(type)){
            return;
        }
        switch (data.getStatus()){
            case 2:
                // Status 2 sends an empty list, which the subclasses treat as the end of paging;
                // here page 0 marks the first request.
                dispatchData(new ArrayList<>(), data.getPage() == 0);
                break;
            case 1:
                // For example, status 1 on page 0 for "BookMark" sends the bookmark list with
                // isFirstRequest true; an unrecognized type dispatches nothing.
                if("HistoryRecord".equals(type)){
                    dispatchData(data.getLocalBean().getHrList(),data.getPage() == 0);
                }else if("BookMark".equals(type)){
                    dispatchData(data.getLocalBean().getBmList(),data.getPage() == 0);
                }else if("SearchWord".equals(type)){
                    dispatchData(data.getLocalBean().getSwList(),data.getPage() == 0);
                }
                break;
            case 0:
                // Failure sends null, so the subclasses keep their current rows.
                dispatchData(null,data.getPage() == 0);
                break;

        }
    }
}
