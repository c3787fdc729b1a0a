package com.mw.health.orders;

import com.mw.health.Ui;

import org.json.JSONArray;
import org.json.JSONObject;

/** For the order tests: the backend's view of the user's orders. */
abstract class Shop extends Ui {
    /** The user's orders as the backend lists them under a tab status ("" = all). */
    static JSONArray orders(String status) throws Exception {
        return post("/app/order/list.do", new JSONObject().put("page", "1")
                .put("paramMap", new JSONObject().put("status", status))).getJSONArray("datas");
    }

    static JSONObject order(String status) throws Exception {
        return orders(status).getJSONObject(0);
    }
}
