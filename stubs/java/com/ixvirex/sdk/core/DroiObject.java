package com.ixvirex.sdk.core;

/** Stand-in for the Droi cloud store's DroiObject: base of a record class, whose @DroiExpose fields a query fills. */
public class DroiObject {
}
