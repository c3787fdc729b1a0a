/*
 * Declares an empty type that holds no data and has no methods.
 */
package com.mw.health.mvc.bean.search;

public class YangLaoBean {
}
