// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.tools.MultiValueMap): a key with several values.
package com.yanzhenjie.nohttp.tools;

import java.util.List;
import java.util.Map;

public interface MultiValueMap<K, V> extends Map<K, List<V>> {
}
