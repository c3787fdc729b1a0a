/*
 * Holds the titles, types and panel contents of a dropdown menu's columns, padding types and
 * contents to the title count so that any column index below it can be looked up. The index-based
 * getters return an empty string, TYPE_UNKNOWN or null for an out-of-range position instead of
 * throwing. Static fields hold region data shared by all instances: a city tree loaded once from a
 * JSON asset, a variant without catch-all entries, a GPS location item and hot cities. The city
 * tree is parsed recursively into FilterType nodes. The variant without catch-all entries is
 * either loaded from its own asset or derived from the full tree on each request.
 */
package com.mv.health.dropdownmenu.entity;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DropdownMenuConfig {
    public static final int TYPE_SORT = 1;
    public static final int TYPE_CITY = 2;
    public static final int TYPE_CITY2 = 3;
    public static final int TYPE_PRICE = 4;
    public static final int TYPE_FILTER = 5;
    public static final int TYPE_UNKNOWN = 0;


    //地区数据
    private static List<FilterType> cityData;
    //地区数据,把地区的“全部”去掉
    private static List<FilterType> cityDataWithoutAll;
    //定位
    private static FilterItem gpsLocation;
    //热门地区
    private static FilterItem[] hotCities;


    private String[] titles;
    private int[] types;
    private Object[] contents;
    private int columCount = 0;

    /**
     * Without contents, every column starts with a null content slot.
     */
    public DropdownMenuConfig(String[] titles, int[] types) {
        this(titles, types, null);
    }

    public DropdownMenuConfig(String[] titles, int[] types, Object[] contents) {
        this.titles = titles;
        // Null titles give zero columns, and types and contents stay null; every getter then takes
        // its out-of-range default, because a position below 0 or at least 0 both fail the range
        // test.
        this.columCount = titles != null ? titles.length : 0;
        if (columCount > 0) {
            int paramTypeLength = types != null ? types.length : 0;
            if (paramTypeLength == 0) {
                this.types = new int[columCount];
                for (int i = columCount - 1; i >= 0; i--) {
                    this.types[i] = TYPE_UNKNOWN;
                }
            } else if (paramTypeLength < columCount) {//types数量少于标题数量
                this.types = new int[columCount];
                System.arraycopy(types, 0, this.types, 0, paramTypeLength);
                for (int i = paramTypeLength; i < columCount; i++) {
                    this.types[i] = TYPE_UNKNOWN;
                }
            } else {//types数量大于或者等于标题数量
                // A longer or equal array is kept by reference, so later changes by the caller
                // show through; entries past the title count are never read.
                this.types = types;
            }
            setDropdownContents(contents);
        }
    }

    public String[] getTitles() {
        return this.titles;
    }

    public String getColumTextAt(int position) {
        return position < 0 || position >= columCount ? "" : titles[position];
    }

    public int getColumTypeAt(int position) {
        return position < 0 || position >= columCount ? TYPE_UNKNOWN : types[position];
    }

    /**
     * Example: with three columns, contents {a} become {a, null, null}; an array at least as long
     * as the title count is kept by reference.
     */
    public void setDropdownContents(Object[] contents) {
        if (contents == null) {
            this.contents = new Object[columCount];
        } else if (contents.length < columCount) {//内容项数量小于标题数量
            this.contents = new Object[columCount];
            System.arraycopy(contents, 0, this.contents, 0, contents.length);
        } else { //内容项数量大于等于标题数量
            this.contents = contents;
        }
    }

    /**
     * Out-of-range positions are ignored; new content only shows in a panel built after this call,
     * because DropMenuAdapter reuses panels that already exist.
     */
    public void resetDropdownContent(int position, Object content) {
        if (position < 0 || position >= columCount) {
            return;
        }
        contents[position] = content;
    }

    public Object getDropdownContent(int position) {
        return position < 0 || position >= columCount ? null : contents[position];
    }


    //地区filter 数组
    public static final List<FilterType> getCityData() {
        return cityData;
    }

    public static final void setCityData(List<FilterType> data) {
        // A null or empty list is ignored, and any earlier data is kept.
        if (data != null && data.size() > 0) {
            cityData = data;
        }

    }

    //地区filter 数组 去掉“全部”选项; 没有加载文件时由 cityData 生成
    public static final List<FilterType> getCityDataWithoutAll() {
        // Returns the loaded list without catch-all entries if there is one; otherwise it derives
        // an uncached copy from cityData, or returns null when neither is set.
        return cityDataWithoutAll != null || cityData == null ? cityDataWithoutAll : withoutAll(cityData, null);
    }

    // A copy without the "不限"/"全部" entries (shown as "全" + parent name below the top level).
    private static List<FilterType> withoutAll(List<FilterType> list, FilterType parent) {
        List<FilterType> result = new ArrayList<>(list.size());
        for (FilterType type : list) {
            // Example: under a parent named X, a child named 全X is dropped, and entries named 不限
            // or 全部 are dropped at every level; at the top level there is no parent, so only those
            // two labels are dropped.
            if ("不限".equals(type.desc) || "全部".equals(type.desc) || (parent != null && ("全" + parent.desc).equals(type.desc))) continue;
            FilterType copy = new FilterType();
            copy.id = type.id;
            copy.desc = type.desc;
            // Children are filtered recursively with the current node as their parent; each kept
            // node is a new FilterType, so the source tree is left unchanged.
            copy.child = type.child == null ? null : withoutAll(type.child, type);
            result.add(copy);
        }
        return result;
    }


    //热门城市数组
    public static final void setHotCities(FilterItem[] items) {
        hotCities = items;
    }

    public static final FilterItem[] getHotCities() {
        return hotCities;
    }

    //GPS定位
    public static final void setGpsLocation(FilterItem item) {
        gpsLocation = item;
    }

    public static final FilterItem getGpsLocation() {
        return gpsLocation;
    }

    /**
     * 加载所有城市数据到内存,只在尚未加载时读取
     * 文件为 JSON 数组,每项含 "i"(id)、"n"(名称),可选 "c"(下级数组)
     */
    public static void loadCityData(@NonNull Context context, @NonNull String file) {
        // Reads only while cityData is null; an IOException or a root JSONException leaves it
        // null, so a later call tries again.
        if (cityData == null) {
            InputStream in = null;
            AssetManager assetMgr = null;
            try {
                assetMgr = context.getAssets();
                in = assetMgr.open(file);
                byte[] bytes = toBytes(in);

                // The bytes are decoded with the platform default charset.
                JSONArray rootArray = new JSONArray(new String(bytes));
                // Bad entries inside the array are handled in json2FilterType, which can return a
                // partial list that is then stored here.
                cityData = json2FilterType(rootArray);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                // 数据格式错误时保持未加载状态
            } finally {
                //关闭输入流
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // 忽略关闭异常
                    }
                }
            }
        }

    }

    /**
     * Same flow as loadCityData, but it fills cityDataWithoutAll from its own asset; the parsed
     * entries are stored as they are, and withoutAll is not applied.
     */
    public static void loadCityDataWithoutAll(@NonNull Context context, @NonNull String file) {
        if (cityDataWithoutAll == null) {
            InputStream in = null;
            AssetManager assetMgr = null;
            try {
                assetMgr = context.getAssets();
                in = assetMgr.open(file);
                byte[] bytes = toBytes(in);

                JSONArray rootArray = new JSONArray(new String(bytes));

                cityDataWithoutAll = json2FilterType(rootArray);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                // 数据格式错误时保持未加载状态
            } finally {
                //关闭输入流
                if (in != null) {
                    try {
                        in.close();

                    } catch (IOException e) {
                        // 忽略关闭异常
                    }
                }
            }
        }

    }


    /**
     * Reads the stream in 4 KB chunks until read returns -1 and returns the bytes; on any
     * exception it prints the trace and returns null.
     */
    private static byte[] toBytes(InputStream in) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byte[] data = new byte[1024 * 4];
            int len = 0;
            byteArrayOutputStream = new ByteArrayOutputStream();
            while ((len = in.read(data, 0, data.length)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    // 忽略关闭异常
                }
            }
        }
        return null;

    }

    /**
     * Recursively turns an array of objects with keys i, n and optional c into FilterType nodes;
     * when c is absent, optJSONArray gives null, so that node's child list is null rather than
     * empty.
     */
    private static List<FilterType> json2FilterType(JSONArray rootArray) {
        List<FilterType> list = null;
        if (rootArray != null) {
            try {
                list = new ArrayList(rootArray.length());
                for (int i = 0; i < rootArray.length(); ++i) {
                    JSONObject obj = rootArray.getJSONObject(i);
                    if (obj != null) {

                        String id = obj.getString("i");
                        String name = obj.getString("n");
                        FilterType item = new FilterType();
                        item.id = id;
                        item.desc = name;
                        item.child = json2FilterType(obj.optJSONArray("c"));
                        list.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
