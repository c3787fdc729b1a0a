/*
 * Declares an empty cosmetology case type with no fields or behaviour.
 */
package com.mw.health.mvc.bean.costology;

public class CosCaseBean {
}
