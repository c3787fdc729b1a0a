/*
 * Binds NotifyMessageBean items to interaction rows showing the sender's portrait and nickname, an
 * unread marker, HTML-rendered content, a details line and a formatted send time. When the message
 * has no sender, the portrait loader gets an empty path and the title is cleared, so a recycled
 * row shows no stale name.
 */
package com.mw.health.mvc.adapter.message;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.message.NotifyMessageBean;
import com.mw.health.util.GlideUtils;
import com.mw.health.util.Tools;

import java.util.List;

public class InteractionMessageAdapter extends BaseQuickAdapter<NotifyMessageBean,BaseViewHolder> {
    Context context;

    public InteractionMessageAdapter(int layoutResId, @Nullable List<NotifyMessageBean> data,Context context) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NotifyMessageBean item) {
        if(item.getFromUser()!=null){
            GlideUtils.loadHeaderView(context,item.getFromUser().getHeadPortrait(),(ImageView) helper.getView(R.id.iv_recommend_header));
            helper.setText(R.id.tv_msg_title,item.getFromUser().getNickName());
        }else {
            GlideUtils.loadHeaderView(context,"",(ImageView) helper.getView(R.id.iv_recommend_header));
            helper.setText(R.id.tv_msg_title,"");
        }
        // Only an isRead of exactly "0" shows the unread marker; null or any other value hides it.
        if("0".equals(item.getIsRead())){
            helper.setVisible(R.id.iv_msg_not_read, true);
        }else {
            helper.setVisible(R.id.iv_msg_not_read, false);
        }
        // The two-argument Html.fromHtml exists only from API 24; older devices use the
        // single-argument form.
        if(Build.VERSION.SDK_INT >= 24) {
            helper.setText(R.id.tv_msg_desc,Html.fromHtml(item.getContent(),Html.FROM_HTML_MODE_COMPACT));
        }else{
            helper.setText(R.id.tv_msg_desc,Html.fromHtml(item.getContent()));
        }
        helper.setText(R.id.tv_msg_content, item.getDetails());
        // A null or empty send time clears the text rather than leaving a recycled row's old time.
        if(!TextUtils.isEmpty(item.getSendTime())){
            helper.setText(R.id.tv_send_time, Tools.getTimeStateNew(item.getSendTime()));
        }else {
            helper.setText(R.id.tv_send_time,"");
        }

    }
}
