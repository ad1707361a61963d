/*
 * Declares a class that has no fields, constructors or methods of its own.
 */
package com.ixsatra.easy.web;

public class JavaScriptListenerImpl {
}
