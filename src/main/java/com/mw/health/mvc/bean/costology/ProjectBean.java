/*
 * Holds one project entry with an image, a lapse date, three price strings, labels and a star
 * count, each stored and returned unchanged.
 */
package com.mw.health.mvc.bean.costology;

public class ProjectBean {
    private String id;
    private String name;
    private String imageBig;
    /**
     * loseDate is kept as text and is not parsed here.
     */
    private String loseDate;
    /**
     * priceFavourable, priceNow and priceSales are independent strings, so setting one never
     * updates the others. Any arithmetic on them needs parsing.
     */
    private String priceFavourable;
    private String priceNow;
    private String priceSales;
    /**
     * labels is a single string, unlike the list of labels in CosChildBean.
     */
    private String labels;
    /**
     * The only int field. It stays 0 until setStarCount is called.
     */
    private int starCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageBig() {
        return imageBig;
    }

    public void setImageBig(String imageBig) {
        this.imageBig = imageBig;
    }

    public String getLoseDate() {
        return loseDate;
    }

    public void setLoseDate(String loseDate) {
        this.loseDate = loseDate;
    }

    public String getPriceFavourable() {
        return priceFavourable;
    }

    public void setPriceFavourable(String priceFavourable) {
        this.priceFavourable = priceFavourable;
    }

    public String getPriceNow() {
        return priceNow;
    }

    public void setPriceNow(String priceNow) {
        this.priceNow = priceNow;
    }

    public String getPriceSales() {
        return priceSales;
    }

    public void setPriceSales(String priceSales) {
        this.priceSales = priceSales;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }
}
