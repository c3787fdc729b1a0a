/*
 * Holds an entry of five private strings and an int evaluate behind plain accessors, plus a public
 * isChoose selection flag.
 */
package com.mw.health.mvc.bean.attention;

public class AttentionMedicalBean {
    private String id;
    private String title;
    private String treat;
    /**
     * price is kept as a string, so any arithmetic on it needs parsing by the caller, and it may
     * be null.
     */
    private String price;
    private String image;
    /**
     * evaluate is a primitive int that reads 0 until set.
     */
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

    public String getTreat() {
        return treat;
    }

    public void setTreat(String treat) {
        this.treat = treat;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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
