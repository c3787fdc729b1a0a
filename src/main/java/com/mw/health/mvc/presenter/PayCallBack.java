package com.mw.health.mvc.presenter;

/**
 * 支付回调
 *
 */
public interface PayCallBack {
    /**
     * Callback that receives one info string when a payment finishes.
     */
    void payFinish(String info);
}
