/*
 * Data holder extending DroiObject and bound to the object name "Configurable". It carries a type
 * code, title, icon file and URL, each marked DroiExpose.
 */
package com.cydaza.easy.model.bean.droi;

import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.sdk.core.DroiFile;
import com.ixvirex.sdk.core.DroiObject;
import com.ixvirex.sdk.core.DroiObjectName;

@DroiObjectName("Configurable")
public class DroiBtnBean extends DroiObject {
    @DroiExpose
    public int type;
    @DroiExpose
    public String title;
    @DroiExpose
    public DroiFile icon;
    @DroiExpose
    public String url;
}
