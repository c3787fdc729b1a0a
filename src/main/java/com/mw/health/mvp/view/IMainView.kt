/*
 * Declares three no-argument, no-result methods that an implementing view supplies: getBanner,
 * getCateage and getNews.
 */
package com.mw.health.mvp.view

interface IMainView {
    fun getBanner()
    fun getCateage()
    fun getNews()
}
