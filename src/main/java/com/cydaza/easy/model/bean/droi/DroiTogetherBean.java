/*
 * Data holder extending DroiObject and bound to the object name "Together", exposing only a title
 * and a URL.
 */
package com.cydaza.easy.model.bean.droi;

import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.sdk.core.DroiObject;
import com.ixvirex.sdk.core.DroiObjectName;

@DroiObjectName("Together")
public class DroiTogetherBean extends DroiObject {
    @DroiExpose
    public String title;
    @DroiExpose
    public String url;
}
