// Stand-in for the dropdown filter-menu library com.mv.health.filter (not served by any registry).
package com.mv.health.filter.util;

import java.util.List;
import java.util.Locale;

public class CommonUtil {
    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /** Price label: 10000 and more in 万 with one decimal at most, e.g. 15000 -> "1.5万". */
    public static String short4Num(int num) {
        if (num < 10000) return String.valueOf(num);
        return String.format(Locale.US, "%.1f", num / 10000f).replace(".0", "") + "万";
    }
}
