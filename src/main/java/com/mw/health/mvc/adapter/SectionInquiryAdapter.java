/*
 * Feeds an ExpandableListView with SectionBean groups, each holding a list of child entries read
 * through getSectionInquiryBeanList. Group and child rows are inflated once and then reused, with
 * their holders kept in the view tag. One selection, held in selectorGroup and selectorChild and
 * set by setSelectedChildItem, decides highlighting. getChildView marks the matching child, and
 * getGroupView marks a group that has no subsections when its position equals selectorGroup. A
 * group with subsections shows instead an up or down arrow, chosen from the isExpanded flag the
 * list passes in.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mw.health.R;
import com.mw.health.mvc.bean.SectionBean;

import java.util.List;

public class SectionInquiryAdapter extends BaseExpandableListAdapter {

    private List<SectionBean> sectionBeans;
    private final LayoutInflater inflater;
    private Context context;

    public SectionInquiryAdapter(List<SectionBean> sectionBeans,Context context) {
        this.sectionBeans = sectionBeans;
        this.context=context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return sectionBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Calls size() on each group's child list, so every SectionBean must return a non-null
        // list, including groups without subsections; an empty list gives 0 children.
        return sectionBeans.get(groupPosition).getSectionInquiryBeanList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return sectionBeans.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return sectionBeans.get(groupPosition).getSectionInquiryBeanList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder gholder;
        View v;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder saved in the tag; otherwise the tag already holds the holder made earlier.
        if (convertView == null) {
            gholder = new GroupViewHolder();
            v = inflater.inflate(R.layout.expand_section_item, null);
            gholder.tv_elv = v.findViewById(R.id.tv_section_name);
            gholder.mGroupImg = v.findViewById(R.id.iv_image_section);
            gholder.v_section_bg2 = v.findViewById(R.id.v_section_bg2);
            v.setTag(gholder);
        } else {
            v = convertView;
            gholder = (GroupViewHolder) convertView.getTag();
        }

        gholder.tv_elv.setText(sectionBeans.get(groupPosition).getName());
        // Both branches set the arrow, the second background view, the row background and the text
        // colour, so a reused row never keeps the look of the group it showed before.
        if (sectionBeans.get(groupPosition).haNoSubSection()) {
            //没有子科室
            gholder.mGroupImg.setVisibility(View.INVISIBLE);
            gholder.v_section_bg2.setVisibility(View.INVISIBLE);
            // Only selectorGroup is compared here, so setSelectedChildItem(3, 0) highlights group
            // 3 if it has no subsections, whatever the child index.
            if (selectorGroup == groupPosition) {
                //设置选中背景
                v.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                gholder.tv_elv.setTextColor(ContextCompat.getColor(context, R.color.new_red));
            } else {
                //设置正常背景
                v.setBackgroundColor(ContextCompat.getColor(context, R.color.general_bg));
                gholder.tv_elv.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            }
        } else {
            //有子科目
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.general_bg));
            gholder.tv_elv.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            gholder.mGroupImg.setVisibility(View.VISIBLE);
            // isExpanded comes from the list view, so the arrow and the second background follow
            // expansion without the adapter keeping any state for it.
            if (!isExpanded) {
                gholder.mGroupImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_inquiry_down));
                gholder.v_section_bg2.setVisibility(View.INVISIBLE);
            } else {
                gholder.mGroupImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_inquiry_up));
                gholder.v_section_bg2.setVisibility(View.VISIBLE);
            }
        }
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;
        ChildViewHolder cholder;
        if (v == null) {
            v = inflater.inflate(R.layout.expand_child_item, null);
            cholder = new ChildViewHolder();
            cholder.rv_elv = v.findViewById(R.id.tv_expand_child);
            cholder.expand_split2 = v.findViewById(R.id.expand_split2);
            v.setTag(cholder);
        } else {
            cholder = (ChildViewHolder) v.getTag();
        }

        TextView rv_elv = cholder.rv_elv;

        // The selection is read from the stored positions at bind time, and setSelectedChildItem
        // does not refresh the list, so the caller must trigger a rebind before the highlight
        // moves.
        if (isSelectedChildItem(groupPosition, childPosition)) {
            // setPadding takes pixels, so the selected child's text is shifted 24px from the left;
            // the else branch sets it back to 0 for reused rows.
            rv_elv.setPadding(24,0,0,0);
            cholder.rv_elv.setTextColor(ContextCompat.getColor(context, R.color.new_red));
            cholder.expand_split2.setVisibility(View.VISIBLE);
        } else {
            rv_elv.setPadding(0,0,0,0);
            cholder.rv_elv.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            cholder.expand_split2.setVisibility(View.INVISIBLE);
        }
        cholder.rv_elv.setText(sectionBeans.get(groupPosition).getSectionInquiryBeanList().get(childPosition).getName());
        return v;
    }

    class GroupViewHolder {
        TextView tv_elv;
        ImageView mGroupImg;
        View v_section_bg1;
        View v_section_bg2;
    }

    class ChildViewHolder {
        TextView rv_elv;
        View expand_split2;
    }

    /**
     * Both start at -1, which no list position can equal, so nothing is highlighted until
     * setSelectedChildItem is called.
     */
    private int selectorGroup = -1, selectorChild = -1;

    /**
     * 设置选中子元素项
     */
    public void setSelectedChildItem(int parenPosition, int childPosition) {
        this.selectorGroup = parenPosition;
        this.selectorChild = childPosition;
    }

    /**
     * 查看子元素是否被选中
     */
    public boolean isSelectedChildItem(int parentPostion, int chidPostion) {
        return (this.selectorGroup == parentPostion && this.selectorChild == chidPostion);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list view report clicks on every child row.
        return true;
    }
}
