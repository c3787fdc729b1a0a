/*
 * Hosts a horizontal title bar and a ViewPager with one AttentionChildFragment per title, and
 * keeps the bar, the pager and the edit button in step. initView hands this fragment to
 * CallBackUtils and builds the titles, the children and the pager. Then a page change, a title
 * tap, an edit tap or a doSomeThing call reads the current child's getFragmentType and sets the
 * edit button from it. currentPager, fragments and titleBeans are shared by these handlers, and
 * fragments must hold the live child instances for the casts and type checks to reach the pages on
 * screen.
 */
package com.mw.health.mvc.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mw.health.R;
import com.mw.health.base.BaseFragment;
import com.mw.health.mvc.activity.search.SearchActivity;
import com.mw.health.mvc.adapter.RecommendTitleAdapter;
import com.mw.health.mvc.bean.TitleBean;
import com.mw.health.mvc.presenter.CallBack;
import com.mw.health.mvc.presenter.CallBackUtils;
import com.mw.health.util.DensityUtils;
import com.mw.health.util.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AttentionFragment extends BaseFragment implements View.OnClickListener, CallBack {
    @BindView(R.id.vp_attention)
    ViewPager vp_attention;
    @BindView(R.id.rv_attention)
    RecyclerView rv_attention;
    List<TitleBean> titleBeans;
    RecommendTitleAdapter titleAdapter;
    @BindView(R.id.tv_attention_edit)
    TextView tv_attention_edit;
    @BindView(R.id.search_header)
    LinearLayout search_header;
    List<Fragment> fragments;
    /**
     * Index of the selected page, changed only in onPageSelected; it starts at 0 to match the
     * default page.
     */
    int currentPager = 0;
    @Override
    public int getLayoutResID() {
        return R.layout.fragment_attention;
    }

    @Override
    public void initView() {
        // Sets this fragment as the CallBack in CallBackUtils, which is how doSomeThing can be
        // reached from other screens.
        CallBackUtils.setCallBack(this);
        search_header.setOnClickListener(this);
        tv_attention_edit.setOnClickListener(this);
        fragments = new ArrayList<>();
        initTabViewPager();
    }

    /** Takes the listener back from screens that set their own (login, search, third accounts). */
    @Override
    public void onResume() {
        super.onResume();
        CallBackUtils.setCallBack(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.search_header:
                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("search_title", "home_search");
                startActivity(intent);
                break;
                    case R.id.tv_attention_edit:
                        // The cast holds because each entry built in initTabViewPager is an
                        // AttentionChildFragment. setStatus runs before the type is read, so the
                        // label follows the new state. Unlike a page change, this branch sets only
                        // the text, not the color or enabled state.
                        AttentionChildFragment fragment = (AttentionChildFragment) fragments.get(currentPager);
                fragment.setStatus();
                if(fragment.getFragmentType().equals("1")){
                    tv_attention_edit.setText("编辑");
                }else if(fragment.getFragmentType().equals("2")){
                    tv_attention_edit.setText("完成");
                }else {
                    tv_attention_edit.setText("编辑");
                }
                break;
        }
    }

    /**
     * Titles are filled first, because the number of children and pager pages follows
     * titleBeans.size().
     */
    private void initTabViewPager() {
        titleBeans = new ArrayList<>();
        initTitle();
        titleAdapter = new RecommendTitleAdapter(R.layout.item_recommend_title_layout, titleBeans, getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_attention.setLayoutManager(manager);
        // 17 dp is converted to pixels for the gap between titles.
        SpacesItemDecoration decoration = new SpacesItemDecoration((int) DensityUtils.dp2px(getContext(), 17));
        rv_attention.addItemDecoration(decoration);
        rv_attention.setAdapter(titleAdapter);
        titleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A title tap only moves the pager; the highlight and the edit button then change
                // in onPageSelected.
                vp_attention.setCurrentItem(position);
            }
        });
        fragments = new ArrayList<Fragment>();
        // One child per title, so eight; "attention_type" carries the index as a string, "0" to
        // "7".
        for(int i=0; i<titleBeans.size(); i++){
            Bundle bundle = new Bundle();
            bundle.putString("attention_type", ""+i);
            AttentionChildFragment attentionChildFragment = new AttentionChildFragment();
            attentionChildFragment.setArguments(bundle);
            fragments.add(attentionChildFragment);
        }
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super returns the fragment the FragmentManager already holds for this position
                // when one exists, not always the one from getItem; storing it back keeps
                // fragments pointing at the child on screen.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                return fragment;
            }
        };
        vp_attention.setAdapter(pagerAdapter);
        vp_attention.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPager = position;
                // All flags are cleared before one is set, so only the selected title is
                // highlighted; replaceData redraws the bar.
                for(TitleBean titleBean : titleBeans){
                    titleBean.setChoosen(false);
                }
                titleBeans.get(position).setChoosen(true);
                titleAdapter.replaceData(titleBeans);
                rv_attention.smoothScrollToPosition(position);
                AttentionChildFragment fragment = (AttentionChildFragment) fragments.get(position);
                // Example: a child of type "2" gives the done label in black, enabled; any type
                // but "1" or "2" gives the edit label in gray, disabled.
                if(fragment.getFragmentType().equals("1")){
                    tv_attention_edit.setText("编辑");
                    tv_attention_edit.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_black));
                    tv_attention_edit.setEnabled(true);
                }else if(fragment.getFragmentType().equals("2")){
                    tv_attention_edit.setText("完成");
                    tv_attention_edit.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_black));
                    tv_attention_edit.setEnabled(true);
                }else {
                    tv_attention_edit.setText("编辑");
                    tv_attention_edit.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.gray_gray));
                    tv_attention_edit.setEnabled(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // 默认选中第一个
        vp_attention.setCurrentItem(0);
        // A limit equal to the page count, eight, keeps every child alive off screen, so swiping
        // does not tear them down.
        vp_attention.setOffscreenPageLimit(fragments.size());
        CallBackUtils.setCallBack(this);
    }

    /** 初始化标题 */
    private void initTitle() {
        titleBeans.add(new TitleBean("机构"));
        titleBeans.add(new TitleBean("医生"));
        titleBeans.add(new TitleBean("药品"));
        titleBeans.add(new TitleBean("营养品"));
        titleBeans.add(new TitleBean("产品"));
        titleBeans.add(new TitleBean("讲堂"));
        titleBeans.add(new TitleBean("疾病"));
        titleBeans.add(new TitleBean("点评"));
        // The first title starts chosen to match page 0.
        titleBeans.get(0).setChoosen(true);
    }

    @Override
    public void doSomeThing(String param) {
        AttentionChildFragment fragment = (AttentionChildFragment) fragments.get(currentPager);
        if(fragment.getFragmentType().equals("1")){
            tv_attention_edit.setText("编辑");
            tv_attention_edit.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_black));
            tv_attention_edit.setEnabled(true);
        }else if(fragment.getFragmentType().equals("2")){
            tv_attention_edit.setText("完成");
            tv_attention_edit.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_black));
            tv_attention_edit.setEnabled(true);
        }else {
            tv_attention_edit.setText("编辑");
            tv_attention_edit.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.gray_gray));
            tv_attention_edit.setEnabled(false);
        }
    }
}
