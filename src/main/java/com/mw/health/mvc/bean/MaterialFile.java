/*
 * Declares an empty class with no fields or methods, so its instances hold no state.
 */
package com.mw.health.mvc.bean;

public class MaterialFile {
}
