/*
 * Builds the home screen: two image carousels, a grid of module shortcuts, a grid of hot
 * recommendations, and a tab strip tied to a pager of classify pages, all filled from POST
 * requests, plus a device location lookup. Each request is sent with a type number, and its result
 * comes back through one of the two dealWithData overloads, which switch on that same number. Some
 * results start the next request: the second carousel leads to modules, then recommendations, then
 * tab labels, which finally build the pager. Links tapped in the carousels or hot items go through
 * a shared Handler. initView must run first, because it creates the adapters and lists that every
 * response handler fills.
 */
package com.mw.health.mvc.fragment.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.gyf.barlibrary.ImmersionBar;
import com.liaoinstan.springview.listener.AppBarStateChangeListener;
import com.mv.health.dropdownmenu.entity.DropdownMenuConfig;
import com.mv.health.dropdownmenu.entity.FilterItem;
import com.mw.health.R;
import com.mw.health.app.App;
import com.mw.health.base.BaseFragment;
import com.mw.health.mvc.activity.main.cosmetology.MedicalCosmetologyActivity;
import com.mw.health.mvc.activity.main.doctor.FamousMedicalActivity;
import com.mw.health.mvc.activity.main.health.HealthForumActivity;
import com.mw.health.mvc.activity.main.ill.IllIndexActivity;
import com.mw.health.mvc.activity.main.medical.MedicalInformationActivity;
import com.mw.health.mvc.activity.main.nutrition.NutritionActivity;
import com.mw.health.mvc.activity.main.org.MedicalInstitutionActivity;
import com.mw.health.mvc.activity.main.travel.MedicalTravelActivity;
import com.mw.health.mvc.activity.search.SearchActivity;
import com.mw.health.mvc.adapter.MainClassifyHotAdapter;
import com.mw.health.mvc.adapter.MainClassifyRouterAdapter;
import com.mw.health.mvc.adapter.main.MainTitleAdapter;
import com.mw.health.mvc.bean.BannerBean;
import com.mw.health.mvc.bean.MainClassifyHot;
import com.mw.health.mvc.bean.MainClassifyRouter;
import com.mw.health.mvc.bean.UserCityBean;
import com.mw.health.mvc.bean.home.HomeTitleBean;
import com.mw.health.util.DensityUtils;
import com.mw.health.util.DeviceUtils;
import com.mw.health.util.GImageCornerLoader;
import com.mw.health.util.JsonTraslation;
import com.mw.health.util.SharePreferenceUtils;
import com.mw.health.util.SpacesItemDecoration;
import com.mw.health.util.Tools;
import com.mw.health.view.DesignDialog;
import com.mw.health.view.MyGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import io.github.zhitaocai.toastcompat.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and for the dialog's cancel button, and as the
 * listener for the location client it creates.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener {


    @BindView(R.id.ll_main_search)
    RelativeLayout ll_main_search;
    @BindView(R.id.tv_loc_city)
    TextView tv_loc_city;
    @BindView(R.id.main_banner)
    Banner main_banner;
    @BindView(R.id.main_banner_hot)
    Banner main_banner_hot;
    @BindView(R.id.gv_classify_router)
    MyGridView gv_classify_router;
    @BindView(R.id.rv_tab)
    RecyclerView rv_tab;
    @BindView(R.id.vp_main_classify)
    ViewPager vp_main_classify;
    @BindView(R.id.rv_classify_hot)
    RecyclerView rv_classify_hot;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_main_address)
    LinearLayout ll_main_address;

    @BindView(R.id.barlayout)
    AppBarLayout barlayout;

    @BindView(R.id.coordinator)
    CoordinatorLayout coordinator;
    @BindView(R.id.header)
    LinearLayout header;
    @BindView(R.id.iv_to_top)
    ImageView iv_to_top;
    private FragmentPagerAdapter adapter;
    /**
     * Holds the pager's pages in tab order; the anonymous pager adapter reads this list directly,
     * so it must be rebuilt before the adapter is replaced.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
    List<String> bannerImages = new ArrayList<>();
    List<String> bannerImages2 = new ArrayList<>();
    List<MainClassifyRouter> routers;
    MainClassifyRouterAdapter routerAdapter;
    List<MainClassifyHot> hots;
    MainClassifyHotAdapter hotAdapter;
    DesignDialog designDialog;
    List<HomeTitleBean> titleBeans;
    MainTitleAdapter titleAdapter;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mlocationClient;
    private int bannerHeight;
    public ImmersionBar bar;
    private int mVerticalOffset = 0;


    @Override
    public int getLayoutResID() {
        return R.layout.fragmnet_home;
    }

    @Override
    public void initImmersionBar() {
    }

    @SuppressLint("NewApi")
    @Override
    public void initView() {

        // Creates the dialog first, because onClick on ll_main_address shows it and would fail on
        // a null dialog.
        initDialog();

        float linear_width = DeviceUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 24);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) main_banner.getLayoutParams();
        // The banner keeps a 3.5:1 ratio inside a 12dp margin on each side; e.g. a 1080px screen
        // at density 3 gives (1080 - 72) / 3.5 = 288px tall.
        layoutParams.height = (int) (linear_width / 3.5f);
        main_banner.setLayoutParams(layoutParams);
        // Both carousels share one LayoutParams object, so they always get the same height.
        main_banner_hot.setLayoutParams(layoutParams);
        ll_main_address.setOnClickListener(this);
        ll_main_search.setOnClickListener(this);
        iv_to_top.setOnClickListener(this);
        // Shows the stored city name until a location fix or the city picker replaces it.
        tv_loc_city.setText(SharePreferenceUtils.getInstance().getCity().getCityName());
        DisplayUtil.dip2px(Objects.requireNonNull(getActivity()), 44);

        // Adapters and the lists behind them must exist before any request below can return into
        // dealWithData.
        initClassifyData();
        initScollListen();
        getBanner();
        getBanner2();
        getRouter();
        mlocationClient = new AMapLocationClient(getContext());
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // 10 * 60 * 1000 = 600000 ms, a ten-minute interval between fixes.
        mLocationOption.setInterval(10 * 60 * 1000);
        mlocationClient.setLocationOption(mLocationOption);
        // Fixes arrive in onLocationChanged; the client runs until onDestroyView stops it.
        mlocationClient.startLocation();

        refreshLayout.setEnableLoadMore(false);   //禁止加载更多
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);

        refreshLayout.setEnableOverScrollDrag(false);//是否启用越界拖动（仿苹果效果）
        refreshLayout.setEnableOverScrollBounce(false);//是否启用越界回弹

        // Pull-to-refresh resends the two carousel and module requests. The second carousel's
        // response restarts the chain that reloads recommendations and tab labels.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getBanner();
            getBanner2();
            getRouter();
            // autoData(0) reads index 0, so it only runs once labels exist; an empty label list
            // would throw.
            if (titleAdapter.getData().size() > 0) {
                autoData(0);
                vp_main_classify.setCurrentItem(0);
            }
            // Closes the refresh header after 2000 ms without waiting for the requests started
            // above.
            refreshLayout.finishRefresh(2000);
        });
        // Clearing the outline provider removes the app bar's elevation shadow on API 21 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) barlayout.setOutlineProvider(null);

    }

    private void initScollListen() {
        barlayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The to-top button is hidden only when the bar is fully expanded; the collapsed
                // and in-between states both show it.
                if (state == State.EXPANDED) {
                    iv_to_top.setVisibility(View.INVISIBLE);
                } else if (state == State.COLLAPSED) {
                    iv_to_top.setVisibility(View.VISIBLE);
                } else {
                    iv_to_top.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    // Opens a link in a browsable activity, if one can handle it
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Empty or null links are dropped, so taps on items without an href do nothing.
            if (!TextUtils.isEmpty((String) msg.obj)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse((String) msg.obj));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                PackageManager packageManager = App.app.getPackageManager();
                // Checking for a matching activity first avoids launching an intent that nothing
                // can handle; the catch covers the case where resolution and launch disagree.
                if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }
        }
    };

    /**
     * Creates the three adapters over lists that later response handlers refill in place, then
     * wires the click routing for the grid, the hot items and the tabs.
     */
    private void initClassifyData() {
        //init classify data
        titleBeans = new ArrayList<>();
        routers = new ArrayList<>();
        hots = new ArrayList<>();

        routerAdapter = new MainClassifyRouterAdapter(Objects.requireNonNull(getContext()), routers);
        hotAdapter = new MainClassifyHotAdapter(Objects.requireNonNull(getContext()), R.layout.item_main_classify_hot, hots);
        titleAdapter = new MainTitleAdapter(R.layout.item_recommend_title_layout_other, titleBeans, getContext());
        //设置适配器
        gv_classify_router.setAdapter(routerAdapter);
        routerAdapter.notifyDataSetChanged();


        //init title data
        //设置布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_tab.setLayoutManager(mLayoutManager);
        //设置适配器
        rv_tab.setHasFixedSize(true);
        rv_tab.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(getContext(), 14)));
        rv_tab.setAdapter(titleAdapter);
        // The hot recommendations are laid out five per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(Objects.requireNonNull(getActivity()), 5);
        rv_classify_hot.setLayoutManager(gridLayoutManager);
        rv_classify_hot.setAdapter(hotAdapter);
        rv_classify_hot.setHasFixedSize(true);
        rv_classify_hot.setItemAnimator(new DefaultItemAnimator());
        // hots is still empty here; the real items arrive with the type 6 response.
        hotAdapter.replaceData(hots);
        hotAdapter.notifyDataSetChanged();

        //init event

        gv_classify_router.setOnItemClickListener((adapterView, view, i, l) -> {

            Intent intent = null;
            // Maps each module code to its screen, e.g. "004" opens MedicalInformationActivity. A
            // code with no branch leaves intent null, and a null code would throw on equals.
            if (routers.get(i).getCode().equals("001")) {
                //疾病
                intent = new Intent(getContext(), IllIndexActivity.class);
            } else if (routers.get(i).getCode().equals("003")) {
                intent = new Intent(getContext(), MedicalInstitutionActivity.class);
            } else if (routers.get(i).getCode().equals("005")) {
                //医美
                intent = new Intent(getContext(), MedicalCosmetologyActivity.class);
            } else if (routers.get(i).getCode().equals("002")) {
                //名医
                intent = new Intent(getContext(), FamousMedicalActivity.class);
            } else if (routers.get(i).getCode().equals("008")) {
                intent = new Intent(getContext(), HealthForumActivity.class);
            } else if (routers.get(i).getCode().equals("004")) {
                //资讯
                intent = new Intent(getContext(), MedicalInformationActivity.class);
            } else if (routers.get(i).getCode().equals("006")) {
                intent = new Intent(getContext(), NutritionActivity.class);
                //营养
            } else if (routers.get(i).getCode().equals("007")) {
                intent = new Intent(getContext(), MedicalTravelActivity.class);
                //出行
            }
            // Unknown codes fall through to here and the tap is ignored.
            if (intent == null) return;
            startActivity(intent);
        });


        // Hot item links are passed to the Handler, which opens them in a browsable activity; what
        // is set to 0 but handleMessage does not read it.
        hotAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (!TextUtils.isEmpty(hotAdapter.getData().get(position).getHref())) {
                Message message = Message.obtain();
                message.obj = hotAdapter.getData().get(position).getHref();
                message.what = 0;
                handler.sendMessage(message);
            }
        });

        // Changing the page fires onPageSelected, which moves the tab highlight through autoData.
        titleAdapter.setOnItemClickListener((adapter, view, position) -> {
            vp_main_classify.setCurrentItem(position);
        });


    }

    /**
     * The carousel listeners index these lists by slide position, which works because bannerImages
     * and bannerImages2 are built from them in the same order.
     */
    List<BannerBean> banners;
    List<BannerBean> banners2;

    /**
     * Runs again after each type 0 response, which resets the images and restarts the carousel
     * with slides two seconds apart.
     */
    private void initBanner() {
        main_banner.setImages(bannerImages)
                .setImageLoader(new GImageCornerLoader())
                .setBannerAnimation(Transformer.Default)
                .setDelayTime(2000)
                .setOnBannerListener(position -> {
                    // position comes from the slides built out of banners, so it stays in range as
                    // long as banners and bannerImages are refilled together.
                    if (!TextUtils.isEmpty(banners.get(position).getHref())) {
                        Message message = Message.obtain();
                        message.obj = banners.get(position).getHref();
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                }).start();
    }

    /**
     * Same as initBanner but for the second carousel, with a tablet page transition, backed by
     * banners2.
     */
    private void initBanner2() {
        main_banner_hot.setImages(bannerImages2)
                .setImageLoader(new GImageCornerLoader())
                .setBannerAnimation(Transformer.Tablet)
                .setDelayTime(2000)
                .setOnBannerListener(position -> {
                    if (!TextUtils.isEmpty(banners2.get(position).getHref())) {
                        Message message = Message.obtain();
                        message.obj = banners2.get(position).getHref();
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                }).start();
    }

    /**
     * Keeps exactly one tab marked as chosen: it clears every flag, sets the flag at
     * currentTabIndex, redraws, and scrolls the strip so the tab is visible. currentTabIndex must
     * be a valid index into titleBeans.
     */
    private void autoData(int currentTabIndex) {
        for (HomeTitleBean titleBean : titleBeans) {
            titleBean.setChoosen(false);
        }
        titleBeans.get(currentTabIndex).setChoosen(true);
        titleAdapter.replaceData(titleBeans);
        rv_tab.smoothScrollToPosition(currentTabIndex);
    }

    /**
     * Creates one MainClassifyFragment per label in titleBeans, the list the title adapter was
     * built on, then installs a new pager adapter and selects the first page.
     */
    private void initTabViewPager() {
        fragments.clear();
        for (int i = 0; i < titleBeans.size(); i++) {
            MainClassifyFragment homeFragment = new MainClassifyFragment();
            Bundle bundle = new Bundle();
            // kind_id and type are passed as strings, and every page starts at page 1.
            bundle.putString("kind_id", titleBeans.get(i).getKinds() + "");
            bundle.putString("type", titleBeans.get(i).getType() + "");
            bundle.putInt("page", 1);
            homeFragment.setArguments(bundle);
            fragments.add(homeFragment);
        }
        // Child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        adapter = new FragmentPagerAdapter(Objects.requireNonNull(getChildFragmentManager())) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public long getItemId(int position) {
                // FragmentPagerAdapter looks up existing fragments by a tag built from this id. A
                // per-instance id keeps a rebuilt pager from reusing old fragments that would
                // otherwise match by position.
                return System.identityHashCode(fragments.get(position));
            }
        };
        vp_main_classify.setAdapter(adapter);
        // Removes the listener from any earlier build, so repeated label responses do not stack
        // listeners.
        vp_main_classify.clearOnPageChangeListeners();
        vp_main_classify.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping keeps the tab strip's highlight in step with the visible page.
                autoData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Every rebuild returns to the first page, matching the first label being marked chosen in
        // case 7.
        vp_main_classify.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // One listener for the fragment's own views and for the cancel button inside the dialog.
        switch (v.getId()) {
            case R.id.iv_to_top:
                barlayout.setExpanded(true);
                // Set to GONE right away; once the bar reports EXPANDED, the state listener sets
                // it to INVISIBLE.
                iv_to_top.setVisibility(View.GONE);
                break;
            case R.id.ll_main_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("search_title", "home_search");
                startActivity(intent);
                break;
            case R.id.ll_main_address:
                designDialog.show();
                break;
            // This id belongs to the dialog's inflated layout, which initDialog wires to this
            // listener.
            case R.id.tv_delete_cancel:
                designDialog.dismiss();
                break;
        }
    }


    /**
     * Handles array results by request type. Results 2, 4 and 6 each start the next request, so
     * the tab labels arrive only after the second carousel, modules and recommendations have all
     * succeeded. Type numbers with no case, such as 3, are ignored here.
     */
    @Override
    public void dealWithData(@NotNull JSONArray jsonArray, int typeOtherdata) {
        switch (typeOtherdata) {
            // Type 0 is the first carousel; its image URLs are the logos, in the same order as
            // banners.
            case 0:
                banners = (List<BannerBean>) JsonTraslation.JsonToBean(BannerBean.class, jsonArray.toString());
                bannerImages.clear();
                for (BannerBean banner : banners) {
                    bannerImages.add(banner.getLogo());
                }
                initBanner();
                break;
            case 2:
                banners2 = (List<BannerBean>) JsonTraslation.JsonToBean(BannerBean.class, jsonArray.toString());
                bannerImages2.clear();
                for (BannerBean banner : banners2) {
                    bannerImages2.add(banner.getLogo());
                }
                initBanner2();
                // Starts the chain: modules (4), then recommendations (6), then tab labels (7).
                getMoudleCode();
                break;
            case 1:
                List<MainClassifyRouter> routerList = (List<MainClassifyRouter>) JsonTraslation.JsonToBean(MainClassifyRouter.class, jsonArray.toString());
                routers.clear();
                routers.addAll(routerList);
                // routers is the list handed to routerAdapter, so it is refilled in place and then
                // redrawn rather than replaced.
                routerAdapter.notifyDataSetChanged();
                break;
            case 6:
                List<MainClassifyHot> hotList = (List<MainClassifyHot>) JsonTraslation.JsonToBean(MainClassifyHot.class, jsonArray.toString());
                hots.clear();
                hots.addAll(hotList);
                hotAdapter.replaceData(hots);
                // The tab labels are requested only after the recommendations arrive.
                getHomeLabels();
                break;
            case 7:
                List<HomeTitleBean> titleBeanList = (List<HomeTitleBean>) JsonTraslation.JsonToBean(HomeTitleBean.class, jsonArray.toString());
                // Only the first label is marked chosen, which matches initTabViewPager selecting
                // page 0; an empty list builds a pager with no pages.
                if (titleBeanList.size() > 0) {
                    titleBeanList.get(0).setChoosen(true);
                }
                titleAdapter.replaceData(titleBeanList);
                initTabViewPager();
                break;
            case 4:
                // Stores the raw module array in preferences under the modules key before
                // requesting the recommendations.
                SharePreferenceUtils.getInstance().putString(SharePreferenceUtils.modules, jsonArray.toString());
                getAdvertisement();
                break;
        }
    }

    @Override
    public void dealWithData(JSONObject jsonObject, int typeOtherdata) {
        switch (typeOtherdata) {
            // Type 5 is the city lookup sent by getGpsCityId.
            case 5:
                String id = jsonObject.optString("id");
                String areaName = jsonObject.optString("areaName");
                if (id == null || areaName == null) break;
                FilterItem item = new FilterItem();
                item.id = id;
                item.desc = areaName;
                // The same id and name become the dropdown menu's GPS entry and the stored city
                // id, so later filters start from this city.
                DropdownMenuConfig.setGpsLocation(item);
                UserCityBean city = SharePreferenceUtils.getInstance().getCity();
                city.setCityId(id);
                SharePreferenceUtils.getInstance().setCity(city);
                break;
        }
    }

    public void getBanner() {
        // The result is served from cache only when the network request fails.
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.mobile-health.example/app/mbmodule/getCarousels.do", RequestMethod.POST);
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        try {
            JSONObject object = getReqParams();
            // The location code is the only difference between this request and getBanner2's; the
            // 0 passed below matches case 0 in dealWithData.
            object.put("location", "LP0001");
            dealWithData(0, request, object);
        } catch (JSONException e) {
        }
    }

    public void getBanner2() {
        try {
            JSONObject object = getReqParams();
            StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.mobile-health.example/app/mbmodule/getCarousels.do", RequestMethod.POST);
            request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
            // Its result arrives as type 2, which also triggers the module request.
            object.put("location", "LP0002");
            dealWithData(2, request, object);
        } catch (JSONException e) {
        }
    }

    public void getRouter() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.mobile-health.example/app/mbmodule/getModules.do", RequestMethod.POST);
        JSONObject object = getReqParams();
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        try {
            // Sends the app version name and channel id. If either put throws, the exception is
            // swallowed and the request is never sent.
            object.put("versionNum", Tools.getVerName(Objects.requireNonNull(getContext())));
            object.put("marketKind", Tools.getChannId(Objects.requireNonNull(getContext())));
            dealWithData(1, request, object);
        } catch (JSONException e) {
        }
    }

    /**
     * Sends code "1" as type 3, a type that neither dealWithData overload handles here.
     */
    public void getAppCode() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.mobile-health.example/app/appVersion.do", RequestMethod.POST);
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        try {
            JSONObject object = getReqParams();
            object.put("code", "1");
            dealWithData(3, request, object);
        } catch (JSONException e) {
        }
    }

    /**
     * Sends the same module endpoint as getRouter with only the base parameters; its result, type
     * 4, is saved to preferences.
     */
    public void getMoudleCode() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.mobile-health.example/app/mbmodule/getModules.do", RequestMethod.POST);
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        dealWithData(4, request, getReqParams());
    }

    public void getGpsCityId(String cityName) {
        // A null name sends nothing.
        if (cityName == null) return;
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.mobile-health.example/app/filter/getAreaLal.do", RequestMethod.POST);
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        try {
            // Built from a new object instead of getReqParams, so cityName is the only parameter
            // sent.
            JSONObject object = new JSONObject();
            object.put("cityName", cityName);
            dealWithData(5, request, object);
        } catch (JSONException e) {
        }
    }

    /**
     * Type 6 result fills the hot grid and then requests the tab labels.
     */
    public void getAdvertisement() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.mobile-health.example/app/recommend/list.do", RequestMethod.POST);
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        dealWithData(6, request, getReqParams());
    }

    /**
     * Type 7 result supplies the tab labels that build the pager.
     */
    public void getHomeLabels() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.mobile-health.example/app/comment/recommendKinds.do", RequestMethod.POST);
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        dealWithData(7, request, getReqParams());
    }


    @SuppressLint("ResourceType")
    private int getColor(float offset) {
        // Blends linearly from transparent at offset 0 to white at offset 1; 0.5 gives the colour
        // halfway between, so offset should stay within 0 to 1.
        return ColorUtils.blendARGB(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.transparent), ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.white), offset);

    }

    @SuppressLint("ResourceType")
    private int getTextColor(float offset) {
        // Blends from white at offset 0 to the gray text colour at offset 1.
        return ColorUtils.blendARGB(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.white), ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_gray), offset);

    }

    /**
     * Returns the channel id from application metadata, or an empty string when there is no
     * metadata, no such key, or the package lookup fails.
     */
    private String getDataFromMeta() {
        try {
            PackageManager pm = Objects.requireNonNull(getContext()).getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(Tools.getVerName(getContext()), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                return getStringMetaData(bundle, "MW_CHANNEL_ID", "");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }

    private String getStringMetaData(Bundle bundle, String key, String defaultValue) {
        // A value under this key that is not a String throws ClassCastException; a missing or
        // empty value returns defaultValue.
        String value = (String) bundle.get(key);
        return !TextUtils.isEmpty(value) ? value.toString() : defaultValue;
    }

    //获取定位位置
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 marks a successful fix; any other code is only logged.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                // Only the latitude and longitude come from this fix. The city name written below
                // is a fixed literal, and that same literal is sent to look up the city id.
                UserCityBean city = SharePreferenceUtils.getInstance().getCity();
                city.setCityName("杭州");
                city.setLan(amapLocation.getLatitude());
                city.setLon(amapLocation.getLongitude());
                SharePreferenceUtils.getInstance().setCity(city);
                getGpsCityId("杭州");

            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 15 returns the picked city under "get_city". With RESULT_OK, data is assumed
        // non-null and is only shown in the header.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 15:
                    String string = data.getStringExtra("get_city");
                    tv_loc_city.setText(string);
                    break;
            }
        }
    }

    private void initDialog() {
        designDialog = new DesignDialog(Objects.requireNonNull(getContext()), R.style.MyDialog, "");
        // The layout is inflated without a parent because the dialog becomes its container through
        // setContentView.
        View inflate1 = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cannot_comment, null);
        TextView tv_delete_cancel = inflate1.findViewById(R.id.tv_delete_cancel);
        TextView tv_dialog_content = inflate1.findViewById(R.id.tv_dialog_content);
        tv_delete_cancel.setOnClickListener(this);
        tv_dialog_content.setText("更多城市正在建设中,敬请期待");
        designDialog.setContentView(inflate1);


    }

    @Override
    public void onDestroyView() {
        // The client is created in initView, so stopping and destroying it here ends the updates
        // tied to this view before the view is torn down.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroyView();
    }

}
