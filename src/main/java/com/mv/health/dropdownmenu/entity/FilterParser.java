/*
 * Turns JSON arrays into filter models for dropdown menus: groups of items, a fixed price group,
 * hot cities and a nested city tree. parse and parseFilterItems keep each output slot at its input
 * index, so an element that is not a JSON object leaves a null slot. parseHotCities and
 * parseCityData return nothing and instead store their results through DropdownMenuConfig setters.
 * parseCityData parses on a new background thread, so the city data is stored some time after the
 * call returns.
 */
package com.mv.health.dropdownmenu.entity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterParser {

    /**
     * Keys read from each group object (type, multiple, title, datas) and from each item object
     * (value, name).
     */
    private static final String kName = "name";
    private static final String kValue = "value";
    private static final String kDatas = "datas";
    private static final String kTitle = "title";
    private static final String kMultiple = "multiple";
    private static final String kType = "type";

    /**
     * Keys read from each price-range object.
     */
    private static final String kMin = "min";
    private static final String kMax = "max";

    /**
     * The week group built from the arguments goes in slot 0 and the parsed groups follow. For
     * example, data holding 2 groups gives an array of 3. When data is null or empty, parse
     * returns null and the result holds only the week group.
     */
    public static FilterGroup[] parseAndJoinWithWeek(String filterId, String title,
                                                     boolean multiEnable, JSONArray data){
        FilterGroup[] filterGroups = parse(data);
        FilterGroupWeek weekFilter = new FilterGroupWeek(filterId, title, multiEnable);
        if(filterGroups==null){
            return new FilterGroup[]{weekFilter};
        }else{
            FilterGroup[] newGroup = new FilterGroup[filterGroups.length+1];
            newGroup[0]=weekFilter;
            // Copies the parsed groups one slot to the right, after the week group.
            System.arraycopy(filterGroups, 0, newGroup, 1, filterGroups.length);
            return newGroup;
        }
    }


    /**
     * Returns null, not an empty array, for null or empty input, so callers must check for null. A
     * group's id comes from the "type" key.
     */
    public static FilterGroup[] parse(JSONArray dataList) {
        if(dataList == null || dataList.length() == 0) return null;

        FilterGroup[] groups = new FilterGroup[dataList.length()];
        for(int i = 0, size = dataList.length(); i < size; i++){
            JSONObject data = dataList.optJSONObject(i);
            // An element that is not an object leaves a null slot. For example, [{...}, 5] gives
            // an array of length 2 whose slot 1 is null.
            if(data != null){
                FilterGroup group = new FilterGroup();
                group.id = data.optString(kType, "");
                group.multiple = data.optBoolean(kMultiple, false);
                group.title = data.optString(kTitle, "");
                group.items = parseFilterItems(data.optJSONArray(kDatas));
                groups[i] = group;
            }
        }
        return groups;
    }

    /**
     * Handles null, empty and non-object input the same way as parse. "value" becomes the item id
     * and "name" becomes its desc.
     */
    public static FilterItem[] parseFilterItems(JSONArray datas){
        if(datas == null || datas.length() == 0) return null;

        FilterItem[] items = new FilterItem[datas.length()];
        for(int i = 0, s = datas.length(); i < s; i++){
            JSONObject data = datas.optJSONObject(i);
            if(data != null){
                FilterItem item = new FilterItem();
                item.id = data.optString(kValue, "");
                item.desc = data.optString(kName, "");
                items[i] = item;
            }
        }
        return items;
    }
    /**
     * The id and title are fixed. items is set only when the array has entries. Each item's id is
     * its index as a string, so the third range gets id "2". A missing min or max reads as 0.
     */
    public static FilterGroup parsePriceFilterGroup(JSONArray jsonArray){
        FilterGroup group = new FilterGroup();
        group.id = "price";
        group.title = "价格区间(元)";
        if(jsonArray != null && jsonArray.length()>0){
            FilterItem[] datas = new FilterItem[jsonArray.length()];
            int numItems = jsonArray.length();
            for(int i=0; i<numItems; i++){
                JSONObject item = jsonArray.optJSONObject(i);
                if(item!=null){
                    int min = item.optInt(kMin, 0);
                    int max = item.optInt(kMax, 0);
                    datas[i] = new FilterItemPrice(String.valueOf(i), min, max);
                }
            }
            group.items = datas;
        }
        return group;
    }

    /**
     * If the "hotCitys" key is missing, the config is left unchanged. An empty array still stores
     * a zero-length array. An entry that is not an object, or that lacks id or areaName, leaves a
     * null slot.
     */
    public static void parseHotCities(JSONObject jsonObject){
        if(jsonObject == null) return;
        JSONArray hotCities = jsonObject.optJSONArray("hotCitys");
        if(hotCities!=null){
            FilterItem[] items = new FilterItem[hotCities.length()];
            for(int i=0; i<hotCities.length(); i++){
                JSONObject city = hotCities.optJSONObject(i);
                if(city!=null){
                    String id = city.optString("id", null);
                    String name = city.optString("areaName", null);
                    if(id!=null && name!=null){
                        FilterItem item = new FilterItem();
                        item.id = id;
                        item.desc = name;
                        items[i] = item;
                    }
                }
            }
            DropdownMenuConfig.setHotCities(items);
        }

    }

    /**
     * The city data is stored only when the parsed list is non-empty. Any element that lacks id or
     * areaName, or is not an object, makes getString or getJSONObject throw. That stops the whole
     * parse, so nothing is stored. Runtime exceptions are caught and dropped as well.
     */
    public static void parseCityData(final JSONArray jsonArray){
        if(jsonArray == null || jsonArray.length()<=0) return;
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    ArrayList<FilterType> result = parseFilter(null, jsonArray);
                    if(result!=null && result.size()>0){
                        DropdownMenuConfig.setCityData(result);
                    }
                }catch (JSONException parseError){
                    return;
                }catch (RuntimeException e){

                }
            }

            // These constants shadow the outer ones. Here kName means "areaName".
            private static final String kId = "id";
            private static final String kName = "areaName";
            private static final String kCity = "cities";
            private static final String kCountry = "counties";
            private static final String kUnlimited = "不限";
            private static final String kDistrict = "辖区";

            // Builds one FilterType per element, all with the same parent, and recurses through
            // the object overload below.
            private ArrayList<FilterType> parseFilter(@Nullable FilterType parent, @NonNull JSONArray cities) throws JSONException{
                int s = cities.length();
                ArrayList<FilterType> childFilters = new ArrayList<>(s);
                for(int i=0; i<s; i++){
                    JSONObject filterJson = cities.getJSONObject(i);
                    FilterType child = parseFilter(parent, filterJson);
                    childFilters.add(child);
                }
                return childFilters;
            }

            private FilterType parseFilter(@Nullable FilterType parent, @NonNull JSONObject filterJson) throws JSONException{
                FilterType model = new FilterType();
                model.id = filterJson.getString(kId);
                String name = filterJson.getString(kName);
                // A child named kUnlimited under a parent whose desc is "X" gets the desc "全X". At
                // the top level, where parent is null, the name is kept as it is.
                if(kUnlimited.equals(name) && parent != null){
                    model.desc = "全" + parent.desc;
                }else{
                    model.desc = name;
                }
                // "cities" takes priority: when it is present, "counties" is never read. A node
                // with neither key is a leaf, and its child list stays null.
                JSONArray datas = filterJson.optJSONArray(kCity);
                if(datas == null){
                    datas = filterJson.optJSONArray(kCountry);
                    if(datas == null){
                        return model;
                    }
                }
                ArrayList<FilterType> childFilters = parseFilter(model, datas);
                model.child = childFilters;
                return model;
            }

        };
        // The thread is started and never joined. Callers get no signal when parsing ends.
        thread.start();
    }
}
