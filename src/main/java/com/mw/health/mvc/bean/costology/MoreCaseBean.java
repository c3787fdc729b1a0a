/*
 * Holds one case record for a more-cases list as String fields behind plain getters and setters.
 * Most of its fields match CosmetologyBean, with three differences. It spells the usage field
 * useinfo in lower case, and it has no useAge, kinds or nested cosmetic object. It also keeps a
 * second view-count field, seeCountStr, next to seeCount. Nothing here converts between the two
 * count fields, so a caller must set each one it needs.
 */
package com.mw.health.mvc.bean.costology;

public class MoreCaseBean {

    /**
     * No field has a default, so every one starts null until its setter runs.
     */
    private String id;
    private String cosmeticId;
    private String title;
    /**
     * Named in lower case, unlike useInfo in CosmetologyBean, so any code copying between the two
     * beans has to map this field explicitly.
     */
    private String useinfo;
    private String solution;
    private String solutiontime;
    private String referenceprice;
    private String imageFront;
    private String imageAfter;
    private String details;
    private String headPortrait;
    private String labels;
    /**
     * Independent of seeCount; setting one leaves the other unchanged.
     */
    private String seeCountStr;
    /**
     * A String like every other field here, so it is not parsed or checked.
     */
    private String seeCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCosmeticId() {
        return cosmeticId;
    }

    public void setCosmeticId(String cosmeticId) {
        this.cosmeticId = cosmeticId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUseinfo() {
        return useinfo;
    }

    public void setUseinfo(String useinfo) {
        this.useinfo = useinfo;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public String getSolutiontime() {
        return solutiontime;
    }

    public void setSolutiontime(String solutiontime) {
        this.solutiontime = solutiontime;
    }

    public String getReferenceprice() {
        return referenceprice;
    }

    public void setReferenceprice(String referenceprice) {
        this.referenceprice = referenceprice;
    }

    public String getImageFront() {
        return imageFront;
    }

    public void setImageFront(String imageFront) {
        this.imageFront = imageFront;
    }

    public String getImageAfter() {
        return imageAfter;
    }

    public void setImageAfter(String imageAfter) {
        this.imageAfter = imageAfter;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getSeeCount() {
        return seeCount;
    }

    public void setSeeCount(String seeCount) {
        this.seeCount = seeCount;
    }

    public String getSeeCountStr() {
        return seeCountStr;
    }

    public void setSeeCountStr(String seeCountStr) {
        this.seeCountStr = seeCountStr;
    }
}
