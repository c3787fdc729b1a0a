/*
 * Holds one cosmetology case as plain text fields plus a nested cosmetic object, with no logic
 * between the setters and getters. CosmetologyFragment builds a list of these by passing each
 * page's JSON array to JsonTraslation.JsonToBean. Its click handlers then read kinds, id and
 * cosmeticId to open detail screens. Every scalar field is a String, counts and prices included,
 * so a caller must parse a value before doing any arithmetic with it.
 */
package com.mw.health.mvc.bean.costology;

public class CosmetologyBean {
    /**
     * Sent as the "res_id" extra when CosmetologyFragment opens CaseDetailActivity for a row.
     */
    private String id;
    /**
     * Passed as "res_id" with kind "005" when a child view of the row is clicked, opening
     * DetailWebActivity.
     */
    private String cosmeticId;
    private String title;
    private String useInfo;
    private String useAge;
    private String solution;
    private String solutiontime;
    private String referenceprice;
    /**
     * Sent to CaseDetailActivity under the "009" extra key alongside the id.
     */
    private String kinds;
    private String imageFront;
    private String imageAfter;
    /**
     * Kept as a single String; this class does no splitting of it.
     */
    private String labels;
    private String details;
    private String headPortrait;
    /**
     * A String, not a number; nothing here parses or checks it.
     */
    private String seeCount;
    /**
     * Nested object that stays null until setMwSysCosmetic is called.
     */
    private CosSysCosmeticBean mwSysCosmetic;

    public String getUseAge() {
        return useAge;
    }

    public void setUseAge(String useAge) {
        this.useAge = useAge;
    }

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

    public String getUseInfo() {
        return useInfo;
    }

    public void setUseInfo(String useInfo) {
        this.useInfo = useInfo;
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

    public String getKinds() {
        return kinds;
    }

    public void setKinds(String kinds) {
        this.kinds = kinds;
    }

    public CosSysCosmeticBean getMwSysCosmetic() {
        return mwSysCosmetic;
    }

    public void setMwSysCosmetic(CosSysCosmeticBean mwSysCosmetic) {
        this.mwSysCosmetic = mwSysCosmetic;
    }
}
