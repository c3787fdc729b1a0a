/*
 * Opens each list screen with the intent extras its callers pass. Each screen must show the rows
 * the backend returns for the matching request, and tapping the first row must start the expected
 * next screen. The job helper carries the common path. It fetches the ids and waits for the list
 * to match them. It then taps the first row and expects DetailWebActivity with that row's id as
 * res_id and the screen's kind code as kind_id. Screens whose rows open something else, or that
 * have an extra control, check that by hand.
 */
package com.mw.health.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mw.health.R;
import com.mw.health.mvc.activity.main.cosmetology.FeaturedProjectActivity;
import com.mw.health.mvc.activity.main.cosmetology.MedicalChildActivity;
import com.mw.health.mvc.activity.main.doctor.FamousDepartmentActivity;
import com.mw.health.mvc.activity.main.doctor.FamousDoctorByIllActivity;
import com.mw.health.mvc.activity.main.doctor.FamousHospitalActivity;
import com.mw.health.mvc.activity.main.doctor.FamousMedicalOrgActivity;
import com.mw.health.mvc.activity.main.ill.IllAskActivity;
import com.mw.health.mvc.activity.main.medical.MedicalByIllActivity;
import com.mw.health.mvc.activity.main.nutrition.NutritionChildActivity;
import com.mw.health.mvc.activity.main.nutrition.NutritionDetailActivity;
import com.mw.health.mvc.activity.main.org.InstitutionChildActivity;
import com.mw.health.mvc.activity.main.org.MedicalInstitutionActivity;
import com.mw.health.mvc.activity.main.travel.MedicalTravelChildActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Each list screen opened as its callers open it: the backend's rows show, a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest extends Lists {
    private static void job(Activity a, int listId, String path, JSONObject body, String kind) throws Exception {
        List<String> rows = ids(path, body);
        // With no rows there would be no first row to tap, and an empty screen would match an
        // empty answer without proving anything.
        assertFalse(rows.isEmpty());
        RecyclerView rv = shows(a, listId, rows);
        // The first id in backend order is what the detail screen must receive.
        opensDetail(tapFirst(a, rv), rows.get(0), kind);
    }

    @Test
    public void illAskListsTheIllnessDoctors() throws Exception {
        // The last argument is the kind code the detail intent must carry; it is compared exactly
        // as given.
        job(open(IllAskActivity.class, "ill_id", "i01", "ill_name", "高血压"), R.id.mRecyclerView,
                "/app/doc/list.do", body("page", "1", "pageSize", "10", "ill", "i01"), "002");
    }

    @Test
    public void famousDoctorByIllListsTheIllnessDoctors() throws Exception {
        job(open(FamousDoctorByIllActivity.class, "ill_id", "i01", "ill_name", "高血压"), R.id.rv_famous_doctor_by_ill,
                "/app/doc/list.do", body("page", "1", "pageSize", "10", "ill", "i01"), "002");
    }

    @Test
    public void famousHospitalListsHospitalsOfTheKindAndOpensTheirDepartments() throws Exception {
        // Hospital rows open FamousDepartmentActivity instead of the detail page, so job does not
        // fit here.
        Activity a = open(FamousHospitalActivity.class, "003", "综合医院", "org_id", "11000701");
        List<String> rows = ids("/app/org/listOrg.do", body("page", "1", "pageSize", "10", "hType", "11000701"));
        Intent next = tapFirst(a, shows(a, R.id.rv_famous_hospital_child, rows));
        assertEquals(FamousDepartmentActivity.class.getName(), next.getComponent().getClassName());
        // The tapped hospital's id must arrive as org_id.
        assertEquals(rows.get(0), next.getStringExtra("org_id"));
    }

    @Test
    public void famousMedicalOrgListsDoctors() throws Exception {
        job(open(FamousMedicalOrgActivity.class), R.id.rv_famous_medical_org,
                "/app/doc/list.do", body("page", "1", "pageSize", "10"), "002");
    }

    @Test
    public void institutionChildListsOrgsOfTheKind() throws Exception {
        // The same org list as medicalInstitutionListsOrgs, narrowed by the hType taken from the
        // caller's medical_institution_type extra.
        job(open(InstitutionChildActivity.class, "medical_institution_type", "11000702", "medical_institution", "专科医院"),
                R.id.rv_medical_institution, "/app/org/listOrg.do", body("page", "1", "pageSize", "10", "hType", "11000702"), "003");
    }

    @Test
    public void medicalInstitutionListsOrgs() throws Exception {
        job(open(MedicalInstitutionActivity.class), R.id.rv_medical_institution,
                "/app/org/listOrg.do", body("page", "1", "pageSize", "10"), "003");
    }

    @Test
    public void medicalByIllListsTheIllnessDrugs() throws Exception {
        // The drug request nests illnessId under paramMap, in the same form as the nutrition and
        // travel lists.
        job(open(MedicalByIllActivity.class, "check_medical_type", "ill", "ill_id", "i01", "ill_name", "高血压"), R.id.rv_medical_by_ill,
                "/app/medicinal/list.do", body("page", "1", "paramMap", body("illnessId", "i01")), "004");
    }

    @Test
    public void medicalTravelChildListsTheKindProducts() throws Exception {
        // The extras are passed exactly as the calling screens pass them, including the key 007
        // paired with its label.
        job(open(MedicalTravelChildActivity.class, "type", "tk1", "007", "海外体检"), R.id.rv_medical_travel,
                "/app/healthTourism/list.do", body("page", "1", "paramMap", body("kinds", "tk1")), "007");
    }

    @Test
    public void nutritionChildListsTheKindProducts() throws Exception {
        job(open(NutritionChildActivity.class, "res_id", "nk1", "006", "维生素"), R.id.rv_nutrition_child,
                "/app/nutrition/list.do", body("page", "1", "paramMap", body("kinds", "nk1")), "006");
    }

    @Test
    public void nutritionDetailListsProducts() throws Exception {
        // Unlike the child screen, this screen's request carries no kinds, so the expected rows
        // are the unfiltered first page even though res_id nk2 is passed.
        job(open(NutritionDetailActivity.class, "res_id", "nk2", "006", "蛋白粉"), R.id.rv_nutrition_list,
                "/app/nutrition/list.do", body("page", "1"), "006");
    }

    @Test
    public void featuredProjectListsTheClinicProducts() throws Exception {
        FeaturedProjectActivity a = open(FeaturedProjectActivity.class, "org_id", "c01");
        job(a, R.id.rv_feature_project, "/app/beauty/getProjectList.do", body("page", "1", "orgId", "c01"), "009");
        a.findViewById(R.id.search_header).performClick();
        // getNextStartedActivity takes started intents in order, and job's tap already took the
        // detail intent. This one is therefore the search screen's intent, which must carry the
        // same code as search_title.
        assertEquals("009", shadowOf(a).getNextStartedActivity().getStringExtra("search_title"));
    }

    @Test
    public void medicalChildListsClinicsOfTheProject() throws Exception {
        Activity a = open(MedicalChildActivity.class, "res_id", "b1", "005", "眼部整形");
        job(a, R.id.rv_medical_child, "/app/beauty/orgList.do", body("page", "1", "bId", "b1"), "005");
        // Tapping the second entry of the classify list must change the price-range label. until
        // keeps idling the looper until the new text shows.
        tap((RecyclerView) a.findViewById(R.id.rv_medical_child_classify), 1);
        assertTrue(until(() -> "价格区间：3000-15000元".equals(text(a, R.id.tv_project_price))));
    }
}
