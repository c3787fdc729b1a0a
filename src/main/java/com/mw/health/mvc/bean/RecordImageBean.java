/*
 * Pairs a paths string with a kinds string for one image record; this class keeps paths as one
 * string and never splits it.
 */
package com.mw.health.mvc.bean;

public class RecordImageBean {
    private String paths;
    private String kinds;

    public String getPaths() {
        return paths;
    }

    public void setPaths(String paths) {
        this.paths = paths;
    }

    public String getKinds() {
        return kinds;
    }

    public void setKinds(String kinds) {
        this.kinds = kinds;
    }
}
