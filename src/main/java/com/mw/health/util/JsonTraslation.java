package com.mw.health.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonTraslation {
    private static final Gson gson = new Gson();

    /**
     * A JSON array gives a List of clazz, a JSON object gives one clazz. The caller names the
     * result type (a List or the bean).
     */
    @SuppressWarnings("unchecked")
    public static <T> T JsonToBean(Class<?> clazz, String json) {
        JsonElement element = JsonParser.parseString(json);
        if (!element.isJsonArray()) return (T) gson.fromJson(element, clazz);
        List<Object> list = new ArrayList<>();
        for (JsonElement e : element.getAsJsonArray()) list.add(gson.fromJson(e, clazz));
        return (T) list;
    }
}
