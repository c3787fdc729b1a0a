// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.tools.LinkedMultiValueMap).
package com.yanzhenjie.nohttp.tools;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * This is only a LinkedHashMap of lists; NoHttp's class also has add, set and getValue methods for
 * single values, which this one lacks.
 */
public class LinkedMultiValueMap<K, V> extends LinkedHashMap<K, List<V>> implements MultiValueMap<K, V> {
}
