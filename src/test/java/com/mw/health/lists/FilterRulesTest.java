/*
 * Drives the dropdown menus of the doctor, hospital, institution and nutrition list screens as a
 * user would. Each region, sort, filter, price or weekday pick must make the list show exactly the
 * rows the backend returns for the query extended by that pick. Region and sort picks must also
 * relabel their tab. Paging must stop after the last page, and a later pick must start again from
 * page one. Screen work goes through the helpers in Lists, and expected rows come from direct
 * requests to the backend.
 */
package com.mw.health.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mv.health.dropdownmenu.view.betterGrid.GridToggleView;
import com.mv.health.filter.DropDownMenu;
import com.mw.health.R;
import com.mw.health.mvc.activity.main.doctor.FamousDoctorByIllActivity;
import com.mw.health.mvc.activity.main.doctor.FamousHospitalActivity;
import com.mw.health.mvc.activity.main.doctor.FamousMedicalOrgActivity;
import com.mw.health.mvc.activity.main.ill.IllAskActivity;
import com.mw.health.mvc.activity.main.nutrition.NutritionChildActivity;
import com.mw.health.mvc.activity.main.org.InstitutionChildActivity;
import com.mw.health.mvc.activity.main.org.MedicalInstitutionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The dropdown menu's rules on the list screens: a pick narrows or reorders the rows and names its tab; paging ends. */
@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest extends Lists {
    /**
     * Picks province, city and district in the panel's three lists, in that order; pickRow idles
     * the looper after each pick, so the next list is read only after the previous pick has been
     * handled.
     */
    private static void pickDistrict(DropDownMenu m, String pro, String city, String town) {
        View p = panel(m, 0);
        pickRow(p, 0, pro);
        pickRow(p, 1, city);
        pickRow(p, 2, town);
    }

    /**
     * Depth-first search for the first GridToggleView under v, where the region panel holds its
     * hot-city cells. Returns null when there is none, and tapText on null then fails with "no
     * cell".
     */
    private static View hotCities(View v) {
        if (v instanceof GridToggleView) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View g = hotCities(((android.view.ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        return null;
    }

    @Test
    public void regionPickNarrowsTheDoctorsAndNamesTheTab() throws Exception {
        Activity ask = open(IllAskActivity.class, "ill_id", "i01", "ill_name", "高血压");
        // Baseline: illness i01's doctors with no region set, which the screen must show before
        // any pick.
        List<String> all = ids("/app/doc/list.do", body("page", "1", "pageSize", "10", "ill", "i01"));
        shows(ask, R.id.mRecyclerView, all);
        DropDownMenu m = menu(ask);
        pickDistrict(m, "浙江省", "杭州市", "西湖区");
        // The request the screen is expected to send after the pick: the same query plus the three
        // region codes for that district.
        List<String> xihu = ids("/app/doc/list.do", body("page", "1", "pageSize", "10", "ill", "i01", "pro", "330000", "city", "330100", "town", "330106"));
        // A non-empty but strictly smaller set proves the pick reached the query. An ignored pick
        // would leave all the rows, and a wrong code would leave none.
        assertTrue(xihu.size() > 0 && xihu.size() < all.size());
        shows(ask, R.id.mRecyclerView, xihu);
        // The region tab takes the name of the deepest level picked.
        assertEquals("西湖区", tab(m, 0).getText().toString());

        Activity byIll = open(FamousDoctorByIllActivity.class, "ill_id", "i08", "ill_name", "糖尿病");
        all = ids("/app/doc/list.do", body("page", "1", "pageSize", "10", "ill", "i08"));
        shows(byIll, R.id.rv_famous_doctor_by_ill, all);
        m = menu(byIll);
        tapText(hotCities(panel(m, 0)), "上海市");
        // A hot-city cell sets only the city, so the expected query carries city without province
        // or district.
        List<String> shanghai = ids("/app/doc/list.do", body("page", "1", "pageSize", "10", "ill", "i08", "city", "310100"));
        assertTrue(shanghai.size() > 0 && shanghai.size() < all.size());
        shows(byIll, R.id.rv_famous_doctor_by_ill, shanghai);
        assertEquals("上海市", tab(m, 0).getText().toString());
    }

    @Test
    public void sortPickReordersTheListAndNamesTheTab() throws Exception {
        Activity a = open(MedicalInstitutionActivity.class);
        List<String> plain = ids("/app/org/listOrg.do", body("page", "1", "pageSize", "10"));
        shows(a, R.id.rv_medical_institution, plain);
        DropDownMenu m = menu(a);
        pickRow(panel(m, 1), 0, "好评优先");
        List<String> best = ids("/app/org/listOrg.do", body("page", "1", "pageSize", "10", "sort", "star"));
        // If the star order equaled the default order, the comparison below could not tell whether
        // the sort was applied.
        assertNotEquals(plain, best);
        shows(a, R.id.rv_medical_institution, best);
        assertEquals("好评优先", tab(m, 1).getText().toString());
    }

    @Test
    public void filterAndPricePanelsNarrowTheList() throws Exception {
        Activity orgs = open(InstitutionChildActivity.class, "medical_institution_type", "11000701", "medical_institution", "综合医院");
        List<String> all = ids("/app/org/listOrg.do", body("page", "1", "pageSize", "10", "hType", "11000701"));
        shows(orgs, R.id.rv_medical_institution, all);
        // On this screen the filter panel is tab index 2, and its picks take effect only once
        // confirm presses the panel's confirm button.
        View filter = panel(menu(orgs), 2);
        tapText(filter, "医保定点");
        confirm(filter);
        List<String> insured = ids("/app/org/listOrg.do", body("page", "1", "pageSize", "10", "hType", "11000701", "insurance", "1"));
        assertTrue(insured.size() > 0 && insured.size() < all.size());
        shows(orgs, R.id.rv_medical_institution, insured);

        Activity nut = open(NutritionChildActivity.class, "res_id", "nk1", "006", "维生素");
        // Nutrition requests nest their conditions under paramMap rather than as top-level keys,
        // so the expected body nests them too.
        all = ids("/app/nutrition/list.do", body("page", "1", "paramMap", body("kinds", "nk1")));
        shows(nut, R.id.rv_nutrition_child, all);
        View price = panel(menu(nut), 1);
        tapText(price, "0~100");
        confirm(price);
        List<String> cheap = ids("/app/nutrition/list.do", body("page", "1", "paramMap", body("kinds", "nk1", "startPrice", "0", "endPrice", "100")));
        assertTrue(cheap.size() > 0 && cheap.size() < all.size());
        shows(nut, R.id.rv_nutrition_child, cheap);

        Activity ask = open(IllAskActivity.class, "ill_id", "i01", "ill_name", "高血压");
        all = ids("/app/doc/list.do", body("page", "1", "pageSize", "10", "ill", "i01"));
        shows(ask, R.id.mRecyclerView, all);
        View days = panel(menu(ask), 2);
        // The weekday panel has a view per day rather than text cells, so Monday is clicked by id;
        // the expected query adds week 1.
        days.findViewById(R.id.monday).performClick();
        confirm(days);
        List<String> monday = ids("/app/doc/list.do", body("page", "1", "pageSize", "10", "ill", "i01", "week", "1"));
        assertTrue(monday.size() > 0 && monday.size() < all.size());
        shows(ask, R.id.mRecyclerView, monday);

        // This screen lists doctors, while its organization filter applies to hospitals.
        Activity byOrg = open(FamousMedicalOrgActivity.class);
        shows(byOrg, R.id.rv_famous_medical_org, ids("/app/doc/list.do", body("page", "1", "pageSize", "10")));
        View org = panel(menu(byOrg), 2);
        tapText(org, "三甲");
        tapText(org, "医保定点");
        confirm(org);
        List<String> hospitals = new ArrayList<>(), inThem = new ArrayList<>();
        // The expected rows are derived: the hospitals matching both picked cells, then, in the
        // backend's doctor order, the doctors whose hospitalName is among them.
        JSONArray h = datas("/app/org/listOrg.do", body("page", "1", "pageSize", "20", "level", "三甲", "insurance", "1"));
        for (int i = 0; i < h.length(); i++) hospitals.add(h.getJSONObject(i).getString("name"));
        JSONArray doctors = datas("/app/doc/list.do", body("page", "1", "pageSize", "20"));
        for (int i = 0; i < doctors.length(); i++)
            if (hospitals.contains(doctors.getJSONObject(i).getString("hospitalName"))) inThem.add(doctors.getJSONObject(i).getString("id"));
        // Same rule as above: the derived set must be non-empty and smaller than all the doctors.
        assertTrue(inThem.size() > 0 && inThem.size() < doctors.length());
        shows(byOrg, R.id.rv_famous_medical_org, inThem);
    }

    @Test
    public void pagingStopsAtTheLastPageAndAPickStartsAgainAtPageOne() throws Exception {
        Activity a = open(MedicalInstitutionActivity.class);
        JSONObject first = post("/app/org/listOrg.do", body("page", "1", "pageSize", "10"));
        // The unfiltered list must span exactly two pages of 10, so one pull-up loads the rest and
        // a second has nothing left to load.
        assertEquals(2, first.getInt("totalPage"));
        // One request with pageSize 20 yields both pages' rows in order; the screen's page 1 is
        // the first 10 of them.
        List<String> all = ids("/app/org/listOrg.do", body("page", "1", "pageSize", "20"));
        RecyclerView rv = shows(a, R.id.rv_medical_institution, all.subList(0, 10));
        pullUp(a, R.id.refreshLayout, rv);
        shows(a, R.id.rv_medical_institution, all);
        pullUp(a, R.id.refreshLayout, rv);
        // until with a false condition runs all 200 rounds, about ten seconds, giving a late extra
        // load time to land. The rows must still be exactly the 20, with nothing repeated or
        // appended.
        until(() -> false);
        assertEquals(all, rowIds(rv));

        // A pick after paging must replace the 20 shown rows with page 1 of the filtered query,
        // not append to them.
        pickDistrict(menu(a), "浙江省", "杭州市", "西湖区");
        shows(a, R.id.rv_medical_institution, ids("/app/org/listOrg.do",
                body("page", "1", "pageSize", "10", "pro", "330000", "city", "330100", "town", "330106")));
    }

    @Test
    public void famousHospitalRegionAndSortPicksRequeryTheHospitals() throws Exception {
        Activity a = open(FamousHospitalActivity.class, "003", "综合医院", "org_id", "11000701");
        List<String> all = ids("/app/org/listOrg.do", body("page", "1", "pageSize", "10", "hType", "11000701"));
        shows(a, R.id.rv_famous_hospital_child, all);
        DropDownMenu m = menu(a);
        // Sort and region picks combine here.
        pickRow(panel(m, 1), 0, "好评优先");
        List<String> best = ids("/app/org/listOrg.do", body("page", "1", "pageSize", "10", "hType", "11000701", "sort", "star"));
        assertNotEquals(all, best);
        shows(a, R.id.rv_famous_hospital_child, best);
        pickDistrict(m, "浙江省", "杭州市", "西湖区");
        // After the sort pick, the region pick's expected query keeps sort star and adds the three
        // region codes.
        List<String> xihu = ids("/app/org/listOrg.do", body("page", "1", "pageSize", "10", "hType", "11000701", "sort", "star",
                "pro", "330000", "city", "330100", "town", "330106"));
        assertTrue(xihu.size() > 0 && xihu.size() < all.size());
        shows(a, R.id.rv_famous_hospital_child, xihu);
    }
}
