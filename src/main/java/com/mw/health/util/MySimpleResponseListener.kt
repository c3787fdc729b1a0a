/*
 * Base NoHttp listener that shows the shared network-failure toast on every failed request and
 * makes subclasses implement onSucceed and onFinish.
 */
package com.mw.health.util

import com.mw.health.R
import com.yanzhenjie.nohttp.rest.Response
import com.yanzhenjie.nohttp.rest.SimpleResponseListener

abstract class MySimpleResponseListener<T> : SimpleResponseListener<T>() {


    override fun onStart(what: Int) {
        super.onStart(what)
    }

    override fun onFailed(what: Int, response: Response<T>?) {
        super.onFailed(what, response)
        ToastUtils.showToast(R.string.NetWorkRequestFailed)
    }

    abstract override fun onFinish(what: Int)

    abstract override fun onSucceed(what: Int, response: Response<T>?)

}
