/*
 * Holds one order as thirteen string fields covering status, kind, source, product details, lapse
 * date, amount and pay kind, each returned exactly as its setter stored it.
 */
package com.mw.health.mvc.bean.order;

public class OrderBean {
    private String id;
    /**
     * orderStatus and orderStatusStr are kept apart, and setting one never updates the other, so
     * after setOrderStatus, getOrderStatusStr still returns its earlier value.
     */
    private String orderStatus;
    private String orderStatusStr;
    private String kinds;
    /**
     * sourceId is a separate string from id, and neither is derived from the other.
     */
    private String sourceId;
    private String productName;
    /**
     * Deposit, price and amount are strings, so totals or comparisons need parsing. A value that
     * is not a number fails only there, not here.
     */
    private String productDeposit;
    private String productPrice;
    private String productImage;
    private String productParentName;
    /**
     * loseDate is text and is not checked or parsed.
     */
    private String loseDate;
    private String amount;
    /**
     * paykind is a free string, and no set of allowed values is enforced.
     */
    private String paykind;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusStr() {
        return orderStatusStr;
    }

    public void setOrderStatusStr(String orderStatusStr) {
        this.orderStatusStr = orderStatusStr;
    }

    public String getKinds() {
        return kinds;
    }

    public void setKinds(String kinds) {
        this.kinds = kinds;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDeposit() {
        return productDeposit;
    }

    public void setProductDeposit(String productDeposit) {
        this.productDeposit = productDeposit;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductParentName() {
        return productParentName;
    }

    public void setProductParentName(String productParentName) {
        this.productParentName = productParentName;
    }

    public String getLoseDate() {
        return loseDate;
    }

    public void setLoseDate(String loseDate) {
        this.loseDate = loseDate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaykind() {
        return paykind;
    }

    public void setPaykind(String paykind) {
        this.paykind = paykind;
    }
}
