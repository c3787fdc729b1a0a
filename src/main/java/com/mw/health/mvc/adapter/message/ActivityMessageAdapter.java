/*
 * Binds NotifyMessageBean items to message rows with a title, an HTML sub-title, a send time and
 * an icon. Read state changes only colors: an isRead of "0" shows black title and info text, and
 * anything else grays them.
 */
package com.mw.health.mvc.adapter.message;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.message.NotifyMessageBean;
import com.mw.health.util.GlideUtils;
import com.mw.health.util.Tools;

import java.util.List;

public class ActivityMessageAdapter extends BaseQuickAdapter<NotifyMessageBean,BaseViewHolder> {
    Context context;

    public ActivityMessageAdapter(int layoutResId, @Nullable List<NotifyMessageBean> data,Context context) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NotifyMessageBean item) {
       // Putting the literal first means a null read flag takes the grayed branch instead of
       // throwing.
       if("0".equals(item.getIsRead())){
           helper.setTextColor(R.id.tv_msg_title, ContextCompat.getColor(context,R.color.text_black));
           helper.setTextColor(R.id.tv_info, ContextCompat.getColor(context, R.color.text_black));
       }else {
           helper.setTextColor(R.id.tv_msg_title, ContextCompat.getColor(context, R.color.text_gray_gray));
           helper.setTextColor(R.id.tv_info, ContextCompat.getColor(context, R.color.text_gray_gray));
       }
        // A null or empty send time writes an empty string, clearing text left by a recycled row;
        // otherwise Tools.getTimeStateNew formats it.
        if(!TextUtils.isEmpty(item.getSendTime())){
            helper.setText(R.id.tv_send_time, Tools.getTimeStateNew(item.getSendTime()));
        }else {
            helper.setText(R.id.tv_send_time,"");
        }
        TextView tv= (TextView) helper.getView(R.id.tv_msg_detail);
        // The two-argument Html.fromHtml exists only from API 24, so older devices use the
        // single-argument form.
        if(Build.VERSION.SDK_INT >= 24) {
            tv.setText(Html.fromHtml(item.getTitleSub(),Html.FROM_HTML_MODE_COMPACT));
        }else{
            tv.setText(Html.fromHtml(item.getTitleSub()));
        }
        helper.setText(R.id.tv_msg_title, item.getTitle());
        // Both branches call GlideUtils.load, so every bind issues a load for the image view; a
        // null or empty path is passed as an empty string.
        if(!TextUtils.isEmpty(item.getIconPath())){
            GlideUtils.load(context,item.getIconPath(),(ImageView) helper.getView(R.id.iv_message_img));
        }else {
            GlideUtils.load(context,"",(ImageView) helper.getView(R.id.iv_message_img));
        }
    }
}
