package com.mw.health.social;
import com.mw.health.stub.server.BackendServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        BackendServer.start();
        System.out.println("P1 " + Net.post("/app/search/searchOfIndex.do", new JSONObject().put("page", "1").put("search", "医院")).toString().substring(0, 300));
        com.mw.health.mvc.activity.search.SearchActivity s = SearchTest.homeSearch();
        SearchTest.search(s.findViewById(com.mw.health.R.id.ed_search_omp), "医院");
        Net.until(() -> s.ompAdapter.getData().size() > 0);
        for (Object o : s.ompAdapter.getData()) { com.mw.health.mvc.bean.search.OMPBean b = (com.mw.health.mvc.bean.search.OMPBean) o; System.out.println("ROW " + b.getCode() + " " + b.getName() + " " + (b.getCommentBeans() == null ? "" : b.getCommentBeans().getDeteils() + "|" + b.getCommentBeans().getParentName())); }
        System.out.println("P2 " + Net.post("/app/search/searchOfIndex.do", new JSONObject().put("search", "医院")).toString().substring(0, 300));
        BackendServer.stop();
    }
}
