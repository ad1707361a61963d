/*
 * Data holder extending DroiObject and bound to the object name "Start". It exposes an int type
 * code, a DroiFile icon and five String fields through DroiExpose; the field "number" is also held
 * as text.
 */
package com.cydaza.easy.model.bean.droi;

import com.ixvirex.sdk.core.DroiExpose;
import com.ixvirex.sdk.core.DroiFile;
import com.ixvirex.sdk.core.DroiObject;
import com.ixvirex.sdk.core.DroiObjectName;

@DroiObjectName("Start")
public class DroiStartBean extends DroiObject{
    @DroiExpose
    public int type;
    @DroiExpose
    public DroiFile icon;
    @DroiExpose
    public String custom;
    @DroiExpose
    public String url;
    @DroiExpose
    public String link;
    @DroiExpose
    public String middle;
    @DroiExpose
    public String number;
}
