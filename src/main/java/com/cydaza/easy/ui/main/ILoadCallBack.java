/*
 * Callbacks that report a page load starting, finishing, or failing.
 */
package com.cydaza.easy.ui.main;

public interface ILoadCallBack {

    void onLoadStart();

    void onLoadSuccess();

    void onLoadFail();
}
