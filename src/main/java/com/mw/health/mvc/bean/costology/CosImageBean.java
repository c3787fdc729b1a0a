/*
 * Wraps one string, paths, with a getter and a setter.
 */
package com.mw.health.mvc.bean.costology;

public class CosImageBean {
    private String paths;

    public String getPaths() {
        return paths;
    }

    public void setPaths(String paths) {
        this.paths = paths;
    }
}
