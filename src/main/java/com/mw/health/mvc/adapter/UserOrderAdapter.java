/*
 * Binds OrderBean items into order rows, choosing the labels and styles of two action buttons from
 * the order status string and filling in product, price, date and image fields. Both buttons are
 * registered as child-click views, so the listener gets the tapped view id and must check the same
 * status to know which action the label showed. The first button is shown only for statuses 1, 3,
 * 6, 9 and 10. Every other status, including unknown or null ones, shows the second button alone.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.order.OrderBean;
import com.mw.health.util.GlideUtils;
import com.mw.health.util.Tools;

import java.util.List;

public class UserOrderAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {
    Context context;
    public UserOrderAdapter(int layoutResId, @Nullable List<OrderBean> data,Context context) {
        super(layoutResId, data);
        this.context=context;
    }


    @Override
    protected void convert(BaseViewHolder helper, OrderBean item) {
        helper.addOnClickListener(R.id.tv_item_order_status_btn_1).addOnClickListener(R.id.tv_item_order_status_btn_2);

        TextView tv_status_btn2=helper.getView(R.id.tv_item_order_status_btn_2);

        // The literal is compared against the status, so a null status matches no branch and
        // reaches the final else instead of throwing.
        if("1".equals(item.getOrderStatus())){
            // Filled style: white text on the solid red background, used here and for statuses 3,
            // 9 and 10. Every branch sets the second button's text, colour and background, so
            // reused rows never keep an earlier order's styling.
            helper.setText(R.id.tv_item_order_status_btn_1,"取消订单")
                    .setText(R.id.tv_item_order_status_btn_2,"去支付")
                    .setTextColor(R.id.tv_item_order_status_btn_2,ContextCompat.getColor(context,R.color.white))
                    .setVisible(R.id.tv_item_order_status_btn_1,true);

            tv_status_btn2.setBackground(ContextCompat.getDrawable(context,R.drawable.red_radius24_solid_red_shape));

        }else if("2".equals(item.getOrderStatus())){
            // Here the cancel action moves to the second button, on the gb_radius24 background,
            // and the first button is hidden.
            helper.setText(R.id.tv_item_order_status_btn_2,"取消订单")
                    .setTextColor(R.id.tv_item_order_status_btn_2,ContextCompat.getColor(context,R.color.white))
                    .setVisible(R.id.tv_item_order_status_btn_1,false);

            tv_status_btn2.setBackground(ContextCompat.getDrawable(context,R.drawable.gb_radius24_shape));

        }else if("3".equals(item.getOrderStatus())){
            helper.setText(R.id.tv_item_order_status_btn_1,"申请退款")
                    .setText(R.id.tv_item_order_status_btn_2,"立即使用")
                    .setTextColor(R.id.tv_item_order_status_btn_2,ContextCompat.getColor(context,R.color.white))
                    .setVisible(R.id.tv_item_order_status_btn_1,true);
            tv_status_btn2.setBackground(ContextCompat.getDrawable(context,R.drawable.red_radius24_solid_red_shape));

        }else if("4".equals(item.getOrderStatus())){
            // Outline style: red text on the white-filled shape, shared by statuses 4 to 8, status
            // 11 and the fallback.
            helper.setText(R.id.tv_item_order_status_btn_2,"申请退款")
                    .setTextColor(R.id.tv_item_order_status_btn_2,ContextCompat.getColor(context,R.color.new_red))
                    .setVisible(R.id.tv_item_order_status_btn_1,false);
            tv_status_btn2.setBackground(ContextCompat.getDrawable(context,R.drawable.red_radius24_solid_white_shape));

        }else if("5".equals(item.getOrderStatus())){
             helper.setText(R.id.tv_item_order_status_btn_2,"退款进度")
                    .setTextColor(R.id.tv_item_order_status_btn_2,ContextCompat.getColor(context,R.color.new_red))
                    .setVisible(R.id.tv_item_order_status_btn_1,false);
             tv_status_btn2.setBackground(ContextCompat.getDrawable(context,R.drawable.red_radius24_solid_white_shape));

        }else if("6".equals(item.getOrderStatus())){
            // Statuses 6, 9 and 10 all put the delete label on the first button; only the second
            // button's label and style differ among them.
            helper.setText(R.id.tv_item_order_status_btn_1,"删除订单")
                    .setText(R.id.tv_item_order_status_btn_2,"退款进度")
                    .setTextColor(R.id.tv_item_order_status_btn_2,ContextCompat.getColor(context,R.color.new_red))
                    .setVisible(R.id.tv_item_order_status_btn_1,true);
            tv_status_btn2.setBackground(ContextCompat.getDrawable(context,R.drawable.red_radius24_solid_white_shape));

        }else if("7".equals(item.getOrderStatus())){
            // Statuses 7 and 8 bind exactly like the fallback branch and show only the
            // contact-support label.
            helper.setText(R.id.tv_item_order_status_btn_2,"联系客服")
                    .setTextColor(R.id.tv_item_order_status_btn_2,ContextCompat.getColor(context,R.color.new_red))
                    .setVisible(R.id.tv_item_order_status_btn_1,false);
            tv_status_btn2.setBackground(ContextCompat.getDrawable(context,R.drawable.red_radius24_solid_white_shape));

        }else if("8".equals(item.getOrderStatus())){
            helper.setText(R.id.tv_item_order_status_btn_2,"联系客服")
                    .setTextColor(R.id.tv_item_order_status_btn_2,ContextCompat.getColor(context,R.color.new_red))
                    .setVisible(R.id.tv_item_order_status_btn_1,false);
            tv_status_btn2.setBackground(ContextCompat.getDrawable(context,R.drawable.red_radius24_solid_white_shape));

        }else if("9".equals(item.getOrderStatus())){
            helper.setText(R.id.tv_item_order_status_btn_1,"删除订单")
                    .setText(R.id.tv_item_order_status_btn_2,"去评价")
                    .setTextColor(R.id.tv_item_order_status_btn_2,ContextCompat.getColor(context,R.color.white))
                    .setVisible(R.id.tv_item_order_status_btn_1,true);
            tv_status_btn2.setBackground(ContextCompat.getDrawable(context,R.drawable.red_radius24_solid_red_shape));

        }else if("10".equals(item.getOrderStatus())){
            helper.setText(R.id.tv_item_order_status_btn_1,"删除订单")
                    .setText(R.id.tv_item_order_status_btn_2,"再次购买")
                    .setTextColor(R.id.tv_item_order_status_btn_2,ContextCompat.getColor(context,R.color.white))
                    .setVisible(R.id.tv_item_order_status_btn_1,true);
            tv_status_btn2.setBackground(ContextCompat.getDrawable(context,R.drawable.red_radius24_solid_red_shape));

        }else if("11".equals(item.getOrderStatus())){
            // Here delete is the only action, and it sits on the second button.
            helper.setText(R.id.tv_item_order_status_btn_2,"删除订单")
                    .setTextColor(R.id.tv_item_order_status_btn_2,ContextCompat.getColor(context,R.color.new_red))
                    .setVisible(R.id.tv_item_order_status_btn_1,false);
            tv_status_btn2.setBackground(ContextCompat.getDrawable(context,R.drawable.red_radius24_solid_white_shape));

        }else{
            // Any status not listed above, for example "12" or null, gets the single
            // contact-support button.
            helper.setText(R.id.tv_item_order_status_btn_2,"联系客服")
                    .setTextColor(R.id.tv_item_order_status_btn_2,ContextCompat.getColor(context,R.color.new_red))
                    .setVisible(R.id.tv_item_order_status_btn_1,false);
            tv_status_btn2.setBackground(ContextCompat.getDrawable(context,R.drawable.red_radius24_solid_white_shape));

        }

        // getKinds() must be non-null, since equals is called on it. Kind "007" shows the price in
        // grey and hides the quantity view.
        if(item.getKinds().equals("007")){
            helper.setTextColor(R.id.tv_order_item_price,ContextCompat.getColor(context,R.color.text_gray_gray))
                    .setVisible(R.id.tv_order_item_num,false);
        }else{
            // Both branches set the price colour and the quantity visibility, so a reused row that
            // showed kind 007 is restored; for an amount of 2 the quantity reads "x 2".
            helper.setTextColor(R.id.tv_order_item_price,ContextCompat.getColor(context,R.color.new_red));
            helper.setText(R.id.tv_order_item_num,"x "+item.getAmount()).setVisible(R.id.tv_order_item_num,true);
        }

        // Passes getLoseDate() and the pattern to Tools.date2TimeStamp and shows the result after
        // a fixed prefix.
        helper.setText(R.id.tv_order_item_date,"有效期至 "+ Tools.date2TimeStamp(item.getLoseDate(),"yyyy-MM-dd ")) ;
        // Deposit and price are joined after a currency sign, so a deposit of 99 displays as "¥
        // 99".
        helper.setText(R.id.tv_order_item_deposit,"¥ "+item.getProductDeposit());
        helper.setText(R.id.tv_order_item_price,"¥ "+item.getProductPrice());
        helper.setText(R.id.tv_order_item_address,item.getProductParentName());
        helper.setText(R.id.tv_order_item_content,item.getProductName());
        helper.setText(R.id.tv_order_item_status,item.getOrderStatusStr());
        GlideUtils.loadCircleView(context,item.getProductImage(),(ImageView)helper.getView(R.id.image_order_item),4);
    }
}
