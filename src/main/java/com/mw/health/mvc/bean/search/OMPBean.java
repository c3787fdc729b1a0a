/*
 * Wraps one row of a mixed list so that a multi-type RecyclerView adapter can tell rows apart.
 * getItemType returns the integer code, and the adapter picks a layout from that value. Each row
 * carries a name, a code text, header and footer flags, and slots for payload beans of several
 * kinds. The code and the payload are set separately, so nothing ties a code to the slot that is
 * filled. The fourteen ITEM_ values are distinct and cover 0 through 13 with no gaps.
 */
package com.mw.health.mvc.bean.search;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mw.health.mvc.bean.attention.AttentionCommentBean;
import com.mw.health.mvc.bean.attention.AttentionDoctorBean;
import com.mw.health.mvc.bean.attention.AttentionForumBean;
import com.mw.health.mvc.bean.attention.AttentionIllBean;
import com.mw.health.mvc.bean.attention.AttentionMedicalBean;
import com.mw.health.mvc.bean.attention.AttentionNourishmentBean;
import com.mw.health.mvc.bean.attention.AttentionOrganizationBean;
import com.mw.health.mvc.bean.attention.AttentionProBean;
import com.mw.health.mvc.bean.attention.AttentionProductBean;
import com.mw.health.mvc.bean.costology.ProjectBean;

public class OMPBean implements MultiItemEntity {
    /**
     * 机构
     */
    public final static int ITEM_ORG = 3;
    /**
     * 医生
     */
    public final static int ITEM_DOCTOR = 2;
    /**
     * 检查
     */
    public final static int ITEM_MEDICAL = 4;
    /**
     * 营养 保健品
     */
    public final static int ITEM_NUT = 6;

    /**
     * Code 9; no other constant uses this value.
     */
    public final static int ITEM_COS_PRO = 9;

    /**
     * Code 5, sitting between ITEM_MEDICAL and ITEM_NUT in numeric order.
     */
    public final static int ITEM_COS_ORG = 5;
    /**
     * 疾病
     */
    public final static int ITEM_ILL = 1;
    /**
     * 评论
     */
    public final static int ITEM_COMMENT = 0;
    /**
     * 论谈
     */
    public final static int ITEM_FORUM = 8;
    /**
     * 旅游
     */
    public final static int ITEM_TRVEL = 7;

    /**
     * Code 10. The next three constants hold 11, 13 and 12, in that declaration order.
     */
    public final static int ITEM_HOSPITAL = 10;
    /**
     * 体检
     */
    public final static int ITEM_TIJIAN = 11;

    public final static int ITEM_YANGLAO = 13;

    public final static int ITEM_HULI = 12;
    /**
     * Row type returned by both getCode and getItemType; setCode stores any int, including values
     * outside 0 to 13.
     */
    private int code;
    /**
     * A text form kept apart from code; setting one does not update the other.
     */
    private String codeRes;
    private String name;
    /**
     * The header and footer flags are independent of code, so a row can be either, both or
     * neither.
     */
    private boolean isHeader;
    private boolean isFooter;
    private AttentionOrganizationBean organizationBeans;
    private AttentionDoctorBean doctorBeans;
    private AttentionMedicalBean medicalBeans;
    private AttentionNourishmentBean nourishmentBeans;
    /**
     * Holds an AttentionProBean. Its name differs from productBean below only by the trailing s,
     * and its type differs too, so check which one an adapter reads.
     */
    private AttentionProBean productBeans;
    private AttentionForumBean forumBeans;
    private AttentionIllBean illBeans;
    /**
     * Typed as ProjectBean from the costology package rather than as an attention bean.
     */
    private ProjectBean projectBean;//美容
    private AttentionCommentBean commentBeans;
    /**
     * Holds an AttentionProductBean, the same type that MedicalTravelFragment lists.
     */
    private AttentionProductBean productBean;//旅游


    /**
     * The adapter calls this to choose a view type. It returns code unchanged, so the value given
     * to setCode decides the row's layout.
     */
    @Override
    public int getItemType() {
        return code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCodeRes() {
        return codeRes;
    }

    public void setCodeRes(String codeRes) {
        this.codeRes = codeRes;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public boolean isFooter() {
        return isFooter;
    }

    public void setFooter(boolean footer) {
        isFooter = footer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AttentionOrganizationBean getOrganizationBeans() {
        return organizationBeans;
    }

    public void setOrganizationBeans(AttentionOrganizationBean organizationBeans) {
        this.organizationBeans = organizationBeans;
    }

    public AttentionDoctorBean getDoctorBeans() {
        return doctorBeans;
    }

    public void setDoctorBeans(AttentionDoctorBean doctorBeans) {
        this.doctorBeans = doctorBeans;
    }

    public AttentionMedicalBean getMedicalBeans() {
        return medicalBeans;
    }

    public void setMedicalBeans(AttentionMedicalBean medicalBeans) {
        this.medicalBeans = medicalBeans;
    }

    public AttentionNourishmentBean getNourishmentBeans() {
        return nourishmentBeans;
    }

    public void setNourishmentBeans(AttentionNourishmentBean nourishmentBeans) {
        this.nourishmentBeans = nourishmentBeans;
    }

    public AttentionProBean getProductBeans() {
        return productBeans;
    }

    public void setProductBeans(AttentionProBean productBeans) {
        this.productBeans = productBeans;
    }

    public AttentionForumBean getForumBeans() {
        return forumBeans;
    }

    public void setForumBeans(AttentionForumBean forumBeans) {
        this.forumBeans = forumBeans;
    }

    public AttentionIllBean getIllBeans() {
        return illBeans;
    }

    public void setIllBeans(AttentionIllBean illBeans) {
        this.illBeans = illBeans;
    }

    public AttentionCommentBean getCommentBeans() {
        return commentBeans;
    }

    public void setCommentBeans(AttentionCommentBean commentBeans) {
        this.commentBeans = commentBeans;
    }

    public ProjectBean getProjectBean() {
        return projectBean;
    }

    public void setProjectBean(ProjectBean projectBean) {
        this.projectBean = projectBean;
    }

    public AttentionProductBean getProductBean() {
        return productBean;
    }

    public void setProductBean(AttentionProductBean productBean) {
        this.productBean = productBean;
    }
}
