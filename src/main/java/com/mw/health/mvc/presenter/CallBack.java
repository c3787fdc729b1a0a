package com.mw.health.mvc.presenter;

/**
 * Callback that receives a single info string.
 */
public interface CallBack {
    void doSomeThing(String info);
}
