package com.mw.health.mvc.presenter;

/**
 * Callback with no arguments that asks its implementer to finish an activity.
 */
public interface FinishInterface {
    void finishActivity();
}
