/*
 * Renders a vertical list of refund steps from RefundStatusBean items: each row has a line above
 * (v_header) and below (v_footer), a status icon, a title, an optional description and an optional
 * time. Each step's type string sets the line colors, the icon and the text colors. The
 * constructor keeps its own reference to the list so convert can look up an entry's type by the
 * row's layout position for the lower line's color.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.RefundStatusBean;
import com.mw.health.util.Tools;

import java.util.List;

public class RefundStatusAdapter extends BaseQuickAdapter<RefundStatusBean,BaseViewHolder> {

    Context context;
    /**
     * This is the same list passed to the base class, kept here for the position lookup in
     * convert.
     */
    List<RefundStatusBean> data;
    public RefundStatusAdapter(int layoutResId, @Nullable List<RefundStatusBean> data,Context context) {
        super(layoutResId, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, RefundStatusBean item) {
        LinearLayout llProcess = (LinearLayout) helper.getView(R.id.ll_refund_process);
        LinearLayout llStatus = (LinearLayout) helper.getView(R.id.ll_refund_status);
        // The first step hides its upper line and the last step hides its lower one, so the lines
        // do not run past either end of the list.
        if (item.isHeader()){
            helper.setVisible(R.id.v_header,false);
        }else {
            helper.setVisible(R.id.v_header,true);
        }
        if (item.isFooter()){
            helper.setVisible(R.id.v_footer,false);
        }else {
            helper.setVisible(R.id.v_footer,true);
        }


        //通过状态判断颜色
        if (item.getType().equals("0")){
            // Type "0" paints the upper line gray, "1" green, and any other value red; equals is
            // called on the type, so it must be non-null here.
            helper.setBackgroundColor(R.id.v_header, ContextCompat.getColor(context,R.color.text_gray_gray));
        }else if (item.getType().equals("1")){
            helper.setBackgroundColor(R.id.v_header, ContextCompat.getColor(context,R.color.new_green));
        }else {
            helper.setBackgroundColor(R.id.v_header, ContextCompat.getColor(context, R.color.new_red));
        }
        // The lower line's color comes from the entry at the holder's layout position, read from
        // the kept list with the same gray, green and red rule; the bound check skips coloring
        // when that position is past the end.
        if (helper.getLayoutPosition() < data.size()){
            String type = data.get(helper.getLayoutPosition()).getType();
            if (type.equals("0")) {
                helper.setBackgroundColor(R.id.v_footer, ContextCompat.getColor(context, R.color.text_gray_gray));
            } else if (type.equals("1")) {
                helper.setBackgroundColor(R.id.v_footer, ContextCompat.getColor(context, R.color.new_green));
            } else {
                helper.setBackgroundColor(R.id.v_footer, ContextCompat.getColor(context, R.color.new_red));
            }
        }






        //从中的过程的样式
        if (TextUtils.equals(item.getType(),"0")){
            // TextUtils.equals accepts a null type here; type "0" hides the icon, grays both texts
            // and hides the description.
            helper.setVisible(R.id.iv_refund_status,false);
            helper.setTextColor(R.id.tv_refund_title,ContextCompat.getColor(context,R.color.text_gray));
            helper.setTextColor(R.id.tv_refund_desc,ContextCompat.getColor(context,R.color.text_gray));
            helper.setText(R.id.tv_refund_title,item.getTitle());
            helper.getView(R.id.tv_refund_desc).setVisibility(View.GONE);
        }else if (TextUtils.equals(item.getType(),"1")){
            // Types "1" and "2" differ only in the icon, pay-success or pay-failed; both use a
            // black title and show the description only when the message is non-empty.
            helper.setVisible(R.id.iv_refund_status,true);
            helper.setImageDrawable(R.id.iv_refund_status,ContextCompat.getDrawable(context, R.drawable.icon_pay_success));

            helper.setTextColor(R.id.tv_refund_title,ContextCompat.getColor(context,R.color.text_black));
            helper.setTextColor(R.id.tv_refund_desc,ContextCompat.getColor(context,R.color.text_gray));



            if (!TextUtils.isEmpty(item.getMessage())){
                helper.getView(R.id.tv_refund_desc).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_refund_desc,item.getMessage());
            }else {
                helper.getView(R.id.tv_refund_desc).setVisibility(View.GONE);
            }
        }else if (TextUtils.equals(item.getType(),"2")){
            helper.setVisible(R.id.iv_refund_status,true);
            helper.setImageDrawable(R.id.iv_refund_status,ContextCompat.getDrawable(context, R.drawable.icon_pay_failed));

            helper.setTextColor(R.id.tv_refund_title,ContextCompat.getColor(context,R.color.text_black));
            helper.setTextColor(R.id.tv_refund_desc,ContextCompat.getColor(context,R.color.text_gray));



            if (!TextUtils.isEmpty(item.getMessage())){
                helper.getView(R.id.tv_refund_desc).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_refund_desc,item.getMessage());
            }else {
                helper.getView(R.id.tv_refund_desc).setVisibility(View.GONE);
            }
        }

        // This runs for every type after the branches above, so the message alone decides the
        // description's final visibility; a type "0" step with a message ends up showing it.
        helper.setText(R.id.tv_refund_title,item.getTitle());
        if (!TextUtils.isEmpty(item.getMessage())){
            helper.getView(R.id.tv_refund_desc).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_refund_desc,item.getMessage());
        }else {
            helper.getView(R.id.tv_refund_desc).setVisibility(View.GONE);
        }

        //时间的处理
        if (!TextUtils.isEmpty(item.getDate())){
            // A date equal to the literal text "null" is hidden like an empty one; any other date
            // is formatted with Tools.date2TimeStamp and the pattern, then shown.
            if(!"null".equals(item.getDate())){
                helper.setText(R.id.tv_refund_time,Tools.date2TimeStamp(item.getDate(),"yyyy-MM-dd HH:mm:ss"));
                helper.setVisible(R.id.tv_refund_time,true);
            }else {
                helper.setVisible(R.id.tv_refund_time,false);
            }

        }else {
            helper.setVisible(R.id.tv_refund_time,false);
        }
    }
}
