/*
 * Holds an entry of five private strings and an int evaluate behind plain accessors, plus a public
 * isChoose flag; it has the same shape as AttentionMedicalBean, with details and imageBig where
 * that class has treat and image.
 */
package com.mw.health.mvc.bean.attention;

public class AttentionNourishmentBean {
    private String id;
    private String title;
    private String details;
    /**
     * price is a string; this class does no numeric parsing or formatting of it.
     */
    private String price;
    private String imageBig;
    private int evaluate;
    public boolean isChoose;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImageBig() {
        return imageBig;
    }

    public void setImageBig(String imageBig) {
        this.imageBig = imageBig;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public boolean isChoose() {
        return isChoose;
    }

    /**
     * The parameter shadows the field, so the this prefix is needed for the write to land on the
     * field.
     */
    public void setChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
