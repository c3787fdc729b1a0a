/*
 * Drives the doctor-finding screens under Robolectric and checks each one against the same
 * endpoints, which the test also requests itself. Each test opens an activity with its extras,
 * fetches the rows it expects, and polls until the screen's list holds the same ids. It then taps
 * a row, button or search header and checks the screen and extras of the intent that the activity
 * started. The paging test depends on the backend answering the doctor list with exactly two
 * pages, the first holding ten rows.
 */
package com.mw.health.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mw.health.R;
import com.mw.health.mvc.activity.main.cosmetology.FamousDoctorActivity;
import com.mw.health.mvc.activity.main.doctor.FamousDepartmentActivity;
import com.mw.health.mvc.activity.main.doctor.FamousMedicalActivity;
import com.mw.health.mvc.activity.main.doctor.OrgDoctorActivity;
import com.mw.health.mvc.activity.main.doctor.SearchByIllActivity;
import com.mw.health.util.GImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Finding doctors: the famous-doctor home, a hospital's departments, a department's and an org's doctors. */
@RunWith(RobolectricTestRunner.class)
public class DoctorTest extends M {
    @Test
    public void famousDoctorHomeShowsDoctorsAndBannerAndOpensWhatIsTapped() throws Exception {
        FamousMedicalActivity home = open(FamousMedicalActivity.class);
        // Requests page 1 directly, the same request the home screen is expected to make on open,
        // so the two lists can be compared.
        JSONArray rows = datas("/app/doc/list.do", body("page", "1"));
        BaseQuickAdapter a = adapter(home.getWindow().getDecorView(), R.id.rv_famous_doctor);
        // Loading is asynchronous, so the size is polled; wrapping the poll in assertTrue makes a
        // timeout fail the test rather than pass silently.
        assertTrue(until(() -> a.getData().size() == rows.length()));
        assertEquals(ids(rows, "id"), ids(a.getData()));
        assertEquals(logos("LP0008"), images(home.banner_famous_medical));
        // Tapping the third doctor must open the web detail for that row's id, with kind_id "002"
        // marking it as a doctor.
        tap(a, 2);
        Intent detail = next(home);
        assertEquals("DetailWebActivity", cls(detail));
        assertEquals(rows.getJSONObject(2).getString("id"), detail.getStringExtra("res_id"));
        assertEquals("002", detail.getStringExtra("kind_id"));
        home.ll_search_by_org.performClick();
        assertEquals("FamousMedicalOrgActivity", cls(next(home)));
        home.ll_search_by_ill.performClick();
        // The extra key is spelled "moudle_id" because that is the key the screen writes.
        assertEquals("fm_hospital", next(home).getStringExtra("moudle_id"));
        home.search_header.performClick();
        Intent search = next(home);
        assertEquals("SearchNormalActivity", cls(search));
        assertEquals("doctor", search.getStringExtra("search_title"));
    }

    @Test
    public void aBannerImageAlreadyInMemoryIsShownAtOnceWhenTheBannerComesBackToIt() throws Exception {
        FamousMedicalActivity home = open(FamousMedicalActivity.class);
        // At least two carousel rows are needed, since the loop reads indexes 0 and 1.
        JSONArray banners = datas("/app/mbmodule/getCarousels.do", body("location", "LP0008"));
        ImageView image = new ImageView(home);
        // Replaces the layout with one bare 100x100 ImageView so that the loader has a sized
        // target and nothing else writes to it.
        home.setContentView(image, new ViewGroup.LayoutParams(100, 100));
        for (int i = 0; i < 3; i++) {
            // i % 2 loads logos 0, 1, 0, so both images have been loaded before the final call,
            // and each load is waited out.
            new GImageLoader().displayImage(home, banners.getJSONObject(i % 2).getString("logo"), image);
            assertTrue(until(() -> image.getDrawable() != null));
        }
        // This last load of the second logo is checked at once, without polling.
        new GImageLoader().displayImage(home, banners.getJSONObject(1).getString("logo"), image);
        assertNotNull(image.getDrawable());
    }

    @Test
    public void hospitalDepartmentsLeadToTheirDoctors() throws Exception {
        // Extras go in as key/value pairs; the "003" key carries the hospital's display name.
        FamousDepartmentActivity deps = open(FamousDepartmentActivity.class, "org_id", "h01", "003", "杭州市第一人民医院");
        JSONArray all = datas("/app/org/getHospitalDep.do", body("orgId", "h01"));
        View root = deps.getWindow().getDecorView();
        BaseQuickAdapter left = adapter(root, R.id.rv_hospital_department), right = adapter(root, R.id.rv_hospital_department_child);
        assertTrue(until(() -> left.getData().size() == all.length()));
        // The second department's children are what the right-hand list should show after that
        // department is tapped.
        JSONArray subs = all.getJSONObject(1).getJSONArray("children");
        tap(left, 1);
        assertEquals(ids(subs, "id"), ids(right.getData()));
        tap(right, 0);
        Intent doctors = next(deps);
        assertEquals("OrgDoctorActivity", cls(doctors));
        assertEquals("h01", doctors.getStringExtra("hospital"));
        assertEquals(subs.getJSONObject(0).getString("id"), doctors.getStringExtra("org_id"));
        // The doctor screen's title is built as the hospital name, " - ", then the sub-department
        // name.
        assertEquals("杭州市第一人民医院 - " + subs.getJSONObject(0).getString("name"), doctors.getStringExtra("003"));
        int flat = -1;
        // Keeps the last department that has no "children" key; if there is none, flat stays -1
        // and the tap below cannot succeed.
        for (int i = 0; i < all.length(); i++) if (!all.getJSONObject(i).has("children")) flat = i;
        tap(left, flat);
        // A department without children opens its doctors directly with its own id, and the
        // right-hand list ends up empty.
        assertEquals(all.getJSONObject(flat).getString("id"), next(deps).getStringExtra("org_id"));
        assertEquals(0, right.getData().size());
        deps.findViewById(R.id.search_header).performClick();
        Intent search = next(deps);
        assertEquals("fm_ins", search.getStringExtra("search_title"));
        assertEquals("h01", search.getStringExtra("org_id"));
    }

    @Test
    public void departmentDoctorsAreShownAndOpened() throws Exception {
        OrgDoctorActivity list = open(OrgDoctorActivity.class, "hospital", "h03", "org_id", "dep1", "003", "内科");
        // The hId and dep filters mirror the "hospital" and "org_id" extras passed to the screen.
        JSONArray rows = datas("/app/doc/list.do", body("page", "1", "pageSize", "10", "hId", "h03", "dep", "dep1"));
        BaseQuickAdapter a = adapter(list.getWindow().getDecorView(), R.id.rv_org_doctor);
        // More than one row is required so that the tap on index 1 has a row to hit.
        assertTrue(rows.length() > 1);
        assertTrue(until(() -> a.getData().size() == rows.length()));
        assertEquals(ids(rows, "id"), ids(a.getData()));
        tap(a, 1);
        assertEquals(rows.getJSONObject(1).getString("id"), next(list).getStringExtra("res_id"));
        list.findViewById(R.id.search_header).performClick();
        Intent search = next(list);
        assertEquals("h03", search.getStringExtra("hospital"));
        assertEquals("dep1", search.getStringExtra("org_id"));
    }

    @Test
    public void allDoctorsOfABeautyOrgADoctorOrAHospital() throws Exception {
        // Each case holds the kind_id extra, the res_id extra, the endpoint under /app/, and the
        // request body expected for it; an empty res_id means no hId filter is sent.
        Object[][] cases = {{"005", "", "doc/listOfBeauty.do", body("page", "1")},
                {"005", "c01", "doc/listOfBeauty.do", body("page", "1", "hId", "c01")},
                {"002", "d01", "doc/getCLDoctor.do", body("page", "1", "rc", "1", "docId", "d01")},
                {"003", "h01", "doc/list.do", body("page", "1", "hId", "h01")}};
        for (Object[] c : cases) {
            FamousDoctorActivity list = open(FamousDoctorActivity.class, "kind_id", c[0], "res_id", c[1]);
            JSONArray rows = datas("/app/" + c[2], (JSONObject) c[3]);
            BaseQuickAdapter a = adapter(list.getWindow().getDecorView(), R.id.rv_famous_doctor);
            // The message names the failing case, and the row count is checked first so that the
            // tap on index 0 below is valid.
            assertTrue(c[0] + "/" + c[1], rows.length() > 0 && until(() -> a.getData().size() == rows.length()));
            assertEquals(ids(rows, "id"), ids(a.getData()));
            tap(a, 0);
            Intent detail = next(list);
            // Whichever kind of list is shown, a tapped row opens as a doctor detail.
            assertEquals("002", detail.getStringExtra("kind_id"));
            assertEquals(rows.getJSONObject(0).getString("id"), detail.getStringExtra("res_id"));
        }
    }

    @Test
    public void doctorListsPageUntilTheLastPage() throws Exception {
        JSONObject p1 = post("/app/doc/list.do", body("page", "1")), p2 = post("/app/doc/list.do", body("page", "2"));
        // The rest of this test relies on exactly two pages: ten rows, then the remainder.
        assertEquals(2, p1.getInt("totalPage"));
        int total = p1.getJSONArray("datas").length() + p2.getJSONArray("datas").length();
        FamousMedicalActivity home = open(FamousMedicalActivity.class);
        View layout = home.findViewById(R.id.refreshLayout);
        BaseQuickAdapter a = adapter(home.getWindow().getDecorView(), R.id.rv_famous_doctor);
        assertTrue(until(() -> a.getData().size() == 10));
        loadMore(layout);
        assertTrue(until(() -> a.getData().size() == total));
        // After one load-more, the list must be page 1's ids followed directly by page 2's ids.
        assertEquals(ids(p1.getJSONArray("datas"), "id") + ids(p2.getJSONArray("datas"), "id"), ids(a.getData()));
        // A second load-more goes past the last page, so settle lets it finish before the layout's
        // no-more-data state and the unchanged size are checked.
        loadMore(layout);
        settle();
        assertTrue(noMoreData(layout));
        assertEquals(total, a.getData().size());

        // An empty hospital and org_id request every doctor, so this screen pages through the same
        // two pages as the home list.
        OrgDoctorActivity org = open(OrgDoctorActivity.class, "hospital", "", "org_id", "", "003", "全部");
        View orgLayout = org.findViewById(R.id.refreshLayout);
        BaseQuickAdapter b = adapter(org.getWindow().getDecorView(), R.id.rv_org_doctor);
        assertTrue(until(() -> b.getData().size() == 10));
        loadMore(orgLayout);
        assertTrue(until(() -> b.getData().size() == total));
        ((com.scwang.smartrefresh.layout.listener.OnRefreshListener) field(orgLayout, "refreshListener"))
                .onRefresh((com.scwang.smartrefresh.layout.api.RefreshLayout) orgLayout);
        assertTrue(until(() -> b.getData().size() == 10));
        assertEquals(ids(p1.getJSONArray("datas"), "id"), ids(b.getData()));
    }

    @Test
    public void illnessTreePlaceholderShowsItsLocalSectionsAndSearches() throws Exception {
        SearchByIllActivity tree = open(SearchByIllActivity.class);
        ExpandableListView groups = tree.findViewById(R.id.ex_section_list);
        // The illness tree comes from local placeholder data: ten groups, with children named by
        // group and branch index.
        assertEquals(10, groups.getExpandableListAdapter().getGroupCount());
        assertEquals("内科0 分支0", ((com.mw.health.mvc.bean.SectionInquiryBean) groups.getExpandableListAdapter().getChild(0, 0)).getName());
        tree.findViewById(R.id.search_header).performClick();
        assertEquals("ill", next(tree).getStringExtra("search_title"));
    }
}
