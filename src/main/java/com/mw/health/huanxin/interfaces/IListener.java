/*
 * One callback carrying an event's type name and its payload object.
 */
package com.mw.health.huanxin.interfaces;

public interface IListener {
    void notifyEvent(String type, Object object);
}
