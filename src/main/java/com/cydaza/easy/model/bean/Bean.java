/*
 * Common base for the model beans, adding only Serializable so that subclasses can be serialized.
 */
package com.cydaza.easy.model.bean;

import java.io.Serializable;

public class Bean implements Serializable {
}
