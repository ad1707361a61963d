/*
 * A callback with one method, which takes the offered element as an Object.
 */
package com.sohu.lib.common.task.manager;

public interface IQueueFull {

    void queueFullWhenOffer(Object data);
}
