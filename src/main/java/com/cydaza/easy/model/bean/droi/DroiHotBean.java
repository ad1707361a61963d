/*
 * Data holder extending DroiObject and bound to the object name "Button", with a type code, title
 * and URL marked DroiExpose.
 */
package com.cydaza.easy.model.bean.droi;

import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.sdk.core.DroiObject;
import com.ixvirex.sdk.core.DroiObjectName;

@DroiObjectName("Button")
public class DroiHotBean extends DroiObject {
    @DroiExpose
    public int type;
    @DroiExpose
    public String title;
    @DroiExpose
    public String url;
}
