/*
 * Holds one status entry of four strings plus header and footer flags, each stored and returned by
 * plain accessors.
 */
package com.mw.health.mvc.bean;

public class RefundStatusBean {
    private String type;
    private String title;
    private String message;
    /**
     * date is a plain string; this class does no date parsing or formatting.
     */
    private String date;
    /**
     * header and footer are independent booleans that start false; nothing stops both being true
     * on the same entry.
     */
    private boolean header;
    private boolean footer;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isFooter() {
        return footer;
    }

    public void setFooter(boolean footer) {
        this.footer = footer;
    }
}
