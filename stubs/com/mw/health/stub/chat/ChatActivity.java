// Stands in for the customer-service chat (an EaseMob kefu SDK the code never names): a plain
// screen that shows whom the chat is for and the product card it was given. No chat runs here.
package com.mw.health.stub.chat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

public class ChatActivity extends Activity {
    public static final String USERNAME = "username", TOKEN = "token", HEAD_PORTRAIT = "head_portrait",
            PRODUCT_NAME = "product_name", PRODUCT_DESC = "product_desc", PRODUCT_PRICE = "product_price",
            PRODUCT_IMAGE = "product_image", PRODUCT_URL = "product_url", ORDER_ID = "order_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("客服聊天（此环境不提供）\n\n");
        String user = getIntent().getStringExtra(USERNAME);
        text.append("用户: ").append(TextUtils.isEmpty(user) ? "访客" : user).append('\n');
        String product = getIntent().getStringExtra(PRODUCT_NAME);
        if (product != null) {
            text.append("\n商品: ").append(product)
                    .append('\n').append(nonNull(getIntent().getStringExtra(PRODUCT_DESC)))
                    .append('\n').append(nonNull(getIntent().getStringExtra(PRODUCT_PRICE)))
                    .append("\n订单: ").append(nonNull(getIntent().getStringExtra(ORDER_ID)));
        }
        TextView view = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        setContentView(view);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
