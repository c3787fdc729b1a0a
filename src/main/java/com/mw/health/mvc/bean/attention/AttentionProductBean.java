/*
 * Holds one product entry as title, address, price and similar text fields, plus an int evaluate
 * and a selection flag, each passed through its getter and setter unchanged.
 */
package com.mw.health.mvc.bean.attention;

public class AttentionProductBean {
    private String id;
    private String imageBig;
    private String title;
    private String address;
    /**
     * Price and loseDate are strings, so numeric or date use needs them parsed first.
     */
    private String price;
    private String loseDate;
    private String type;
    /**
     * Defaults to 0 when never set.
     */
    private int evaluate;
    /**
     * Public and also wrapped by isChoose and setChoose, so a direct write and setChoose change
     * the same flag. It starts false.
     */
    public boolean isChoose;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageBig() {
        return imageBig;
    }

    public void setImageBig(String imageBig) {
        this.imageBig = imageBig;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLoseDate() {
        return loseDate;
    }

    public void setLoseDate(String loseDate) {
        this.loseDate = loseDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public void setChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
