/*
 * Binds NotifyMessageBean items to notification rows. The unread marker shows only when isRead is
 * "0", the title is plain text, the content is rendered from HTML, and the send time is formatted
 * through Tools.getTimeStateNew or cleared when missing.
 */
package com.mw.health.mvc.adapter.message;

import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.message.NotifyMessageBean;
import com.mw.health.util.Tools;

import java.util.List;

public class NotifyMessageAdapter extends BaseQuickAdapter<NotifyMessageBean,BaseViewHolder> {

    public NotifyMessageAdapter(int layoutResId, @Nullable List<NotifyMessageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NotifyMessageBean item) {
        if("0".equals(item.getIsRead())){
            helper.setVisible(R.id.iv_message_not_read, true);
        }else {
            helper.setVisible(R.id.iv_message_not_read, false);
        }
        helper.setText(R.id.tv_msg_title, item.getTitle());
        TextView tv= (TextView) helper.getView(R.id.tv_msg_detail);
        // Html.fromHtml with a mode flag needs API 24, so older devices fall back to the
        // single-argument overload.
        if(Build.VERSION.SDK_INT >= 24) {
            tv.setText(Html.fromHtml(item.getContent(),Html.FROM_HTML_MODE_COMPACT));
        }else{
            tv.setText(Html.fromHtml(item.getContent()));
        }
        // The empty string in the else branch keeps a recycled row from showing another message's
        // time.
        if(!TextUtils.isEmpty(item.getSendTime())){
            helper.setText(R.id.tv_update_time, Tools.getTimeStateNew(item.getSendTime()));
        }else {
            helper.setText(R.id.tv_update_time,"");
        }
    }
}
