/*
 * Robolectric tests of the nutrition, health-travel and medical-beauty home screens, a beauty
 * case's detail and an organization's case list. Each home is checked the same way: a grid of
 * kinds, a tab strip whose first tab is 推荐 followed by one tab per backend label, and a ViewPager
 * with one fragment page per tab, so the pager count is the label count plus one. page switches
 * the pager and takes the list adapter from that fragment's view, and titles serialises beans with
 * Gson to compare any chosen key. Taps go through tap, and the started screens are read through
 * next.
 */
package com.mw.health.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mw.health.R;
import com.mw.health.mvc.activity.common.OfficeCosCaseActivity;
import com.mw.health.mvc.activity.main.cosmetology.CaseDetailActivity;
import com.mw.health.mvc.activity.main.cosmetology.MedicalCosmetologyActivity;
import com.mw.health.mvc.activity.main.nutrition.NutritionActivity;
import com.mw.health.mvc.activity.main.travel.MedicalTravelActivity;
import com.mw.health.mvc.bean.costology.MCRBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The nutrition, health-travel and medical-beauty homes, and the beauty cases. */
@RunWith(RobolectricTestRunner.class)
public class LifeTest extends M {
    /** The list of page i of a pager of fragments, once that page is shown. */
    static BaseQuickAdapter page(ViewPager pager, int i, int list) {
        // Passing false jumps straight to the page without animation; the fragment has a view only
        // once it is created, hence the wait before the list is looked up inside it.
        pager.setCurrentItem(i, false);
        FragmentPagerAdapter a = (FragmentPagerAdapter) pager.getAdapter();
        assertTrue(until(() -> a.getItem(i).getView() != null));
        return adapter(a.getItem(i).getView(), list);
    }

    /**
     * Works like ids but for any key: Gson turns the beans into a JSON array first, so the key
     * must be the serialised field name; choosen, for example, gives "false,true,false,false,".
     */
    static String titles(List<?> beans, String key) throws Exception {
        return ids(new JSONArray(new com.google.gson.Gson().toJson(beans)), key);
    }

    @Test
    public void nutritionHomeShowsKindsAndLabelPagesAndOpensThem() throws Exception {
        NutritionActivity home = open(NutritionActivity.class);
        // The datas object holds both the kinds shown in the grid and the labels that become the
        // tabs.
        JSONObject kinds = post("/app/nutrition/listKind.do", body()).getJSONObject("datas");
        View root = home.getWindow().getDecorView();
        BaseQuickAdapter grid = adapter(root, R.id.rv_cosmetology_recommend), tabs = adapter(root, R.id.rv_title_recommend);
        ViewPager pager = home.findViewById(R.id.vp_medical_institution);
        JSONArray labels = kinds.getJSONArray("labels");
        // One page per label plus the 推荐 page, so 3 labels give a count of 4.
        assertTrue(until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == labels.length() + 1));
        assertEquals(ids(kinds.getJSONArray("kinds"), "id"), ids(grid.getData()));
        // The tab titles must read 推荐 and then each label's dictName, so labels A and B give
        // "推荐,A,B,".
        assertEquals("推荐," + ids(labels, "dictName"), titles(tabs.getData(), "dictName"));
        // The banner's private images field, turned into a string, must equal the string form of
        // the logo list for location LP0013.
        assertTrue(until(() -> {
            try {
                return images(home.findViewById(R.id.banner_institution_child)).equals(logos("LP0013"));
            } catch (Exception e) {
                return false;
            }
        }));
        // The second kind opens NutritionChildActivity with its id as res_id and its kindName
        // under the extra key 006.
        tap(grid, 1);
        Intent child = next(home);
        assertEquals("NutritionChildActivity", cls(child));
        assertEquals(kinds.getJSONArray("kinds").getJSONObject(1).getString("id"), child.getStringExtra("res_id"));
        assertEquals(kinds.getJSONArray("kinds").getJSONObject(1).getString("kindName"), child.getStringExtra("006"));

        // Tapping tab 2 moves the pager to page 2 and marks only that tab as chosen; the expected
        // string fixes the tab count at four.
        tap(tabs, 2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("false,false,true,false,", titles(tabs.getData(), "choosen"));
        // Page 2 belongs to the second label, labels[1], because page 0 is 推荐, so its rows are
        // requested with labels set to that label's id.
        JSONArray rows = datas("/app/nutrition/list.do", body("page", "1", "paramMap", body("labels", labels.getJSONObject(1).getString("id"))));
        BaseQuickAdapter list = page(pager, 2, R.id.rv_nutrition);
        assertTrue(until(() -> list.getData().size() == rows.length()));
        assertEquals(ids(rows, "id"), ids(list.getData()));
        // A row opens a detail with kind_id 006 and the row's id, and the search header passes 006
        // as search_title.
        tap(list, 0);
        Intent detail = next(home);
        assertEquals("006", detail.getStringExtra("kind_id"));
        assertEquals(rows.getJSONObject(0).getString("id"), detail.getStringExtra("res_id"));
        home.findViewById(R.id.search_header).performClick();
        assertEquals("006", next(home).getStringExtra("search_title"));
    }

    @Test
    public void travelHomeShowsKindsAndCountryPagesAndOpensThem() throws Exception {
        MedicalTravelActivity home = open(MedicalTravelActivity.class);
        JSONObject kinds = post("/app/healthTourism/kinds.do", body()).getJSONObject("datas");
        View root = home.getWindow().getDecorView();
        BaseQuickAdapter grid = adapter(root, R.id.rv_health_recommend), tabs = adapter(root, R.id.rv_health_recommend_title);
        ViewPager pager = home.findViewById(R.id.vp_m_t);
        JSONArray countries = kinds.getJSONArray("recommend");
        // As with nutrition, the pager holds the recommended page plus one page per country.
        assertTrue(until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == countries.length() + 1));
        assertEquals(ids(kinds.getJSONArray("head"), "id"), ids(grid.getData()));
        assertEquals("推荐," + ids(countries, "dictName"), titles(tabs.getData(), "dictName"));
        assertTrue(until(() -> {
            try {
                return images(home.findViewById(R.id.banner_health_recommend)).equals(logos("LP0012"));
            } catch (Exception e) {
                return false;
            }
        }));
        tap(grid, 0);
        Intent child = next(home);
        assertEquals("MedicalTravelChildActivity", cls(child));
        // The first head kind's id travels as type, and its kindName travels under 007.
        assertEquals(kinds.getJSONArray("head").getJSONObject(0).getString("id"), child.getStringExtra("type"));
        assertEquals(kinds.getJSONArray("head").getJSONObject(0).getString("kindName"), child.getStringExtra("007"));

        // Tab 1 is the first country, countries[0]; its rows are requested with pageList 10 in
        // addition to the page number.
        tap(tabs, 1);
        assertEquals("false,true,false,false,", titles(tabs.getData(), "choosen"));
        JSONArray rows = datas("/app/healthTourism/list.do", body("page", "1", "pageList", 10, "paramMap", body("country", countries.getJSONObject(0).getString("id"))));
        BaseQuickAdapter list = page(pager, 1, R.id.rv_nutrition);
        assertTrue(until(() -> list.getData().size() == rows.length()));
        assertEquals(ids(rows, "id"), ids(list.getData()));
        tap(list, 0);
        Intent detail = next(home);
        assertEquals("007", detail.getStringExtra("kind_id"));
        assertEquals(rows.getJSONObject(0).getString("id"), detail.getStringExtra("res_id"));
    }

    @Test
    public void beautyHomeShowsModulesDoctorsAndCasePagesAndOpensThem() throws Exception {
        MedicalCosmetologyActivity home = open(MedicalCosmetologyActivity.class);
        // module.do with isShow 1 gives the grid modules; without it, it gives the kinds that
        // become the case tabs.
        JSONArray modules = datas("/app/beauty/module.do", body("isShow", "1")), kinds = datas("/app/beauty/module.do", body());
        JSONArray famous = datas("/app/doc/listOfBeauty.do", body("isFamous", "1"));
        View root = home.getWindow().getDecorView();
        BaseQuickAdapter grid = adapter(root, R.id.rv_cosmetology_recommend), doctors = adapter(root, R.id.rv_medical_cosmetology_classify);
        BaseQuickAdapter tabs = adapter(root, R.id.rv_title_recommend);
        ViewPager pager = home.findViewById(R.id.vp_medical_institution);
        // A single wait covers the grid, the famous doctors and the pager, so all three must be
        // filled before any assertion runs.
        assertTrue(until(() -> grid.getData().size() == modules.length() && doctors.getData().size() == famous.length()
                && pager.getAdapter() != null && pager.getAdapter().getCount() == kinds.length() + 1));
        assertEquals(ids(modules, "id"), ids(grid.getData()));
        // The first five modules must have item type 2 and the rest another type; with seven
        // modules, positions 0 to 4 are type 2 and positions 5 and 6 are not.
        for (int i = 0; i < modules.length(); i++) assertEquals(i < 5, ((MCRBean) grid.getData().get(i)).getItemType() == 2);
        assertEquals(ids(famous, "id"), ids(doctors.getData()));
        assertEquals("推荐," + ids(kinds, "kindName"), titles(tabs.getData(), "kindName"));
        // The recommended doctors block must be visible once doctors are loaded.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_rc_dc).getVisibility());

        tap(grid, 0);
        Intent child = next(home);
        assertEquals("MedicalChildActivity", cls(child));
        assertEquals(modules.getJSONObject(0).getString("id"), child.getStringExtra("res_id"));
        // A famous doctor opens with its id as res_id; check-all opens FamousDoctorActivity with
        // kind 005, and search passes 009.
        tap(doctors, 0);
        assertEquals(famous.getJSONObject(0).getString("id"), next(home).getStringExtra("res_id"));
        home.findViewById(R.id.ll_check_all_medical).performClick();
        Intent all = next(home);
        assertEquals("FamousDoctorActivity", cls(all));
        assertEquals("005", all.getStringExtra("kind_id"));
        home.findViewById(R.id.search_header).performClick();
        assertEquals("009", next(home).getStringExtra("search_title"));

        // Tab 1 shows the cases of kinds[0], requested with page 1, rc 1, that kind as bId and an
        // empty city.
        String kind = kinds.getJSONObject(0).getString("id");
        JSONArray cases = datas("/app/beauty/caseList.do", body("page", "1", "rc", "1", "bId", kind, "city", ""));
        tap(tabs, 1);
        BaseQuickAdapter list = page(pager, 1, R.id.rv_cosmetology_list);
        // The non-empty check comes first because the later tap on row 0 needs at least one case.
        assertTrue(cases.length() > 0 && until(() -> list.getData().size() == cases.length()));
        assertEquals(ids(cases, "id"), ids(list.getData()));
        tap(list, 0);
        Intent detail = next(home);
        assertEquals("CaseDetailActivity", cls(detail));
        assertEquals(cases.getJSONObject(0).getString("id"), detail.getStringExtra("res_id"));
        assertEquals(cases.getJSONObject(0).getString("kinds"), detail.getStringExtra("009"));
        // Calling row 0's child-click listener must open the case's beauty organization: kind 005
        // with the case's cosmeticId as res_id.
        list.getOnItemChildClickListener().onItemChildClick(list, home.findViewById(R.id.search_header), 0);
        Intent org = next(home);
        assertEquals("005", org.getStringExtra("kind_id"));
        assertEquals(cases.getJSONObject(0).getString("cosmeticId"), org.getStringExtra("res_id"));
    }

    @Test
    public void caseDetailShowsTheCaseAndOpensItsProductDialerPicturesAndOtherCases() throws Exception {
        // The detail gets res_id x01 and kind b11 under 009; the expected data comes from
        // caseDetail.do for x01 and from caseList.do for the case's own kinds, with x01 excluded
        // through caseExId.
        CaseDetailActivity page = open(CaseDetailActivity.class, "res_id", "x01", "009", "b11");
        JSONObject c = post("/app/beauty/caseDetail.do", body("caseId", "x01")).getJSONObject("datas");
        JSONArray more = datas("/app/beauty/caseList.do", body("bId", c.getString("kinds"), "caseExId", "x01"));
        BaseQuickAdapter steps = adapter(page.getWindow().getDecorView(), R.id.rv_case_detail);
        // The adapter of other cases is read from the private moreCosCaseAdapter field.
        BaseQuickAdapter others = (BaseQuickAdapter) field(page, "moreCosCaseAdapter");
        // n is the number of process steps the case lists, and the step list must show exactly
        // that many.
        int n = c.getJSONArray("mwCosmeticCaseProcessList").length();
        assertTrue(until(() -> steps.getData().size() == n && others.getData().size() == more.length()));
        // The header texts are looked up from the root view of the private ll_pro_info view.
        View root = ((View) field(page, "ll_pro_info")).getRootView();
        assertEquals(c.getString("useInfo"), ((TextView) root.findViewById(R.id.tv_case_detail_user_name)).getText().toString());
        // The age reads 22岁, and the view count reads 浏览, any digits, then 次.
        assertEquals("22岁", text(root, R.id.tv_case_detail_year));
        String seen = text(root, R.id.tv_case_detail_look_num);
        assertTrue(seen, seen.matches("浏览 \\d+ 次"));
        assertEquals(c.getString("mwSysDoctorName"), ((TextView) root.findViewById(R.id.tv_case_detail_dc_name)).getText().toString());
        assertEquals(c.getString("mwSysCosmeticName"), ((TextView) root.findViewById(R.id.tv_case_detail_org_name)).getText().toString());
        // Labels "a,b" display as "#a  #b  ": each comma becomes two spaces and a hash, and two
        // spaces follow the last label.
        assertEquals("#" + c.getString("labels").replace(",", "  #") + "  ", ((TextView) root.findViewById(R.id.tv_case_detail_case_labels)).getText().toString());
        JSONObject product = c.getJSONArray("mwCosmeticProducts").getJSONObject(0);
        assertEquals(product.getString("name"), ((TextView) root.findViewById(R.id.tv_case_detail_pro_name)).getText().toString());

        // The call button must dial the organization's phone number, and the product block must
        // open kind 009 with the first product's id.
        page.findViewById(R.id.tv_call_for_ask).performClick();
        Intent dial = next(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + c.getString("mwSysCosmeticPhone"), dial.getDataString());
        root.findViewById(R.id.ll_pro_info).performClick();
        Intent pro = next(page);
        assertEquals("009", pro.getStringExtra("kind_id"));
        assertEquals(product.getString("id"), pro.getStringExtra("res_id"));
        // Tapping the second picture opens PreviewActivity, showing imageAfter first.
        root.findViewById(R.id.iv_cosmetology_img2).performClick();
        Intent preview = next(page);
        assertEquals("PreviewActivity", cls(preview));
        assertEquals(c.getString("imageAfter"), preview.getStringExtra("first_show"));
        tap(others, 0);
        Intent other = next(page);
        assertEquals("CaseDetailActivity", cls(other));
        assertEquals(more.getJSONObject(0).getString("id"), other.getStringExtra("res_id"));
        RecyclerView caseList = page.findViewById(R.id.rv_case_detail);
        // Scrolling to the last step brings rv_case_more into view; its first holder is awaited
        // before its count is read, which here ends in 人次 rather than 次.
        caseList.scrollToPosition(caseList.getAdapter().getItemCount() - 1);
        assertTrue(until(() -> page.findViewById(R.id.rv_case_more) != null
                && ((RecyclerView) page.findViewById(R.id.rv_case_more)).findViewHolderForAdapterPosition(0) != null));
        View firstMore = ((RecyclerView) page.findViewById(R.id.rv_case_more)).findViewHolderForAdapterPosition(0).itemView;
        String moreSeen = text(firstMore, R.id.tv_case_look_num);
        assertTrue(moreSeen, moreSeen.matches("浏览 \\d+ 人次"));
        // After settle, no further started activity may remain, so none of the earlier steps
        // launched an extra screen.
        settle();
        assertNull(next(page));
    }

    @Test
    public void officialCasesOfABeautyOrgAreShownAndOpened() throws Exception {
        // The official cases for organization c01 are expected to equal caseList.do for page 1,
        // orgId c01 and rc 1.
        OfficeCosCaseActivity list = open(OfficeCosCaseActivity.class, "org_id", "c01");
        JSONArray rows = datas("/app/beauty/caseList.do", body("page", "1", "orgId", "c01", "rc", "1"));
        BaseQuickAdapter a = adapter(list.getWindow().getDecorView(), R.id.rv_cos_case);
        assertTrue(rows.length() > 0 && until(() -> a.getData().size() == rows.length()));
        assertEquals(ids(rows, "id"), ids(a.getData()));
        RecyclerView cases = list.findViewById(R.id.rv_cos_case);
        assertTrue(until(() -> cases.findViewHolderForAdapterPosition(0) != null));
        // The first row's age must also read 22岁.
        assertEquals("22岁", text(cases.findViewHolderForAdapterPosition(0).itemView, R.id.tv_cos_user_age));
        tap(a, 0);
        Intent detail = next(list);
        assertEquals("CaseDetailActivity", cls(detail));
        assertEquals(rows.getJSONObject(0).getString("id"), detail.getStringExtra("res_id"));
        // A row opens CaseDetailActivity with its id and its kinds value under 009, the same
        // extras the beauty home's case list sends.
        assertEquals(rows.getJSONObject(0).getString("kinds"), detail.getStringExtra("009"));
    }
}
