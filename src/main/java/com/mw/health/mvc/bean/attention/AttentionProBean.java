/*
 * Holds one project entry with prices, a lapse flag and a selection flag. Each field is stored and
 * returned as given through its own getter and setter, with no checks or derived values.
 */
package com.mw.health.mvc.bean.attention;

public class AttentionProBean {
    private String id;
    private String image;
    private String name;
    private String hospital;
    private String type;
    /**
     * Both price and oldPrice are strings, so comparing them or working out a discount needs
     * parsing. Nothing here ties the two together.
     */
    private String price;
    private String oldPrice;
    /**
     * The boolean lose and the string loseDate are separate fields, so setting one leaves the
     * other unchanged.
     */
    private boolean lose;
    private String loseDate;
    private String labels;
    /**
     * An int that stays 0 when never set.
     */
    private int evaluate;
    /**
     * Public and also behind isChoose and setChoose, so both paths write the same flag, which
     * starts false.
     */
    public boolean isChoose;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public boolean isLose() {
        return lose;
    }

    public void setLose(boolean lose) {
        this.lose = lose;
    }

    public String getLoseDate() {
        return loseDate;
    }

    public void setLoseDate(String loseDate) {
        this.loseDate = loseDate;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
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
