/*
 * A vertical city picker that build() fills with up to three sections. The first is a GPS row when
 * a location is known. The second is a grid of hot cities when they have been set. The third is a
 * three-column list of the city tree from DropdownMenuConfig. A choice in any section clears the
 * others and reports a three-slot FilterType array, with the dropdown index, to the listener. Call
 * setHotCities before build, because build reads it when it runs. The listener is read only when a
 * choice is made.
 */
package com.mv.health.dropdownmenu.view.betterGrid;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mv.health.R;
import com.mv.health.dropdownmenu.entity.DropdownMenuConfig;
import com.mv.health.dropdownmenu.entity.FilterGroup;
import com.mv.health.dropdownmenu.entity.FilterItem;
import com.mv.health.dropdownmenu.entity.FilterType;
import com.mv.health.filter.adapter.SimpleTextAdapter;
import com.mv.health.filter.interfaces.OnFilterDoneListener;
import com.mv.health.filter.typeview.TrinalListView;
import com.mv.health.filter.util.CommonUtil;
import com.mv.health.filter.util.UIUtil;
import com.mv.health.filter.view.FilterCheckedTextView;

import java.util.List;

public class CitySelectorView extends LinearLayout {
    private Context mContext;
    /**
     * Shown only if it was set before build.
     */
    private FilterGroup hotCities;
    private OnFilterDoneListener onFilterDoneListener;
    /**
     * Stays -1 until setFilterDoneListener supplies the index.
     */
    private int dropdownIndex = -1;
    /**
     * Kept so that a choice in one section can reset the other.
     */
    private GridToggleView hotCitiesView;
    private TrinalListView cityListView;

    public CitySelectorView(Context context) {
        super(context);
        init(context);
    }

    public CitySelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CitySelectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        setOrientation(VERTICAL);
        setBackgroundColor(mContext.getResources().getColor(R.color.b_c_fafafa));
        // Being clickable makes this view consume taps on its empty areas, so they don't reach
        // views behind it.
        setClickable(true);
    }

    public CitySelectorView build(){

        //gps
        FilterItem gpsCity = DropdownMenuConfig.getGpsLocation();
        // The GPS row is added only when the config holds a location.
        if(gpsCity!=null){
            // With a non-null root, inflate attaches the layout and returns that root. So
            // gpsLayout is this view, and the lookups search the whole selector.
            View gpsLayout = inflate(mContext, R.layout.layout_filter_gps, CitySelectorView.this);
            TextView mCityTx = (TextView)gpsLayout.findViewById(R.id.tv_city_gps);
            mCityTx.setText(gpsCity.desc);
            gpsLayout.findViewById(R.id.btn_city_gps)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears both other sections, then reports the GPS city in the middle
                            // slot with the outer slots null. Hot-city taps use the same shape.
                            if(cityListView!=null){
                                cityListView.reset();
                            }
                            if(hotCitiesView!=null){
                                hotCitiesView.onReset();
                            }
                            FilterType data1 = new FilterType();
                            data1.id = gpsCity.id;
                            data1.desc = gpsCity.desc;
                            onFilterDone(new FilterType[]{null, data1, null});
                        }
                    });
        }

        //hot cities
        if(hotCities != null){
            // This local shadows the field, so this.hotCities refers to the FilterGroup. The grid
            // has 4 columns.
            GridToggleView hotCities = new GridToggleView(mContext)
                    .setFilterGroup(this.hotCities)
                    .setNumColumns(4)
                    .setOnCheckedChangeListener(new GridToggleView.OnClickToggleListener() {
                        @Override
                        public void onClickToggle(View view, boolean checked, FilterItem data) {
                            // Only checking a city reports a choice. Unchecking does nothing.
                            if(checked){
                                if(cityListView!=null){
                                    cityListView.reset();
                                }
                                FilterType data1 = new FilterType();
                                data1.id = data.id;
                                data1.desc = data.desc;
                                onFilterDone(new FilterType[]{null, data1, null});
                            }
                        }
                    })
                    .build(mContext);
            // The padding is in raw pixels, unlike the list rows, which convert through UIUtil.dp.
            hotCities.setPadding(20, 0,20,0);
            addView(hotCities);
            hotCitiesView = hotCities;
        }

        // Each adapter starts with null data. Every column shows the desc of each FilterType.
        TrinalListView cityList = new TrinalListView<FilterType>(mContext)
                .leftAdapter(new SimpleTextAdapter<FilterType>(null, mContext){

                    @Override
                    public String provideText(FilterType data) {
                        return data.desc;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView ctv) {
                        ctv.setPadding(UIUtil.dp(mContext, 20), UIUtil.dp(mContext, 10), 0, UIUtil.dp(mContext, 10));
                    }
                })
                .middleAdapter(new SimpleTextAdapter<FilterType>(null, mContext){

                    @Override
                    public String provideText(FilterType data) {
                        return data.desc;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView ctv) {
                        ctv.setPadding(UIUtil.dp(mContext, 20), UIUtil.dp(mContext, 10), 0, UIUtil.dp(mContext, 10));
                        // The middle and right rows are white, while the left column keeps the
                        // fafafa background set below.
                        ctv.setBackgroundResource(android.R.color.white);
                    }


                })
                .rightAdapter(new SimpleTextAdapter<FilterType>(null, mContext){
                    @Override
                    public String provideText(FilterType data) {
                        return data.desc;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView ctv) {
                        ctv.setPadding(UIUtil.dp(mContext, 20), UIUtil.dp(mContext, 10), 0, UIUtil.dp(mContext, 10));
                        ctv.setBackgroundResource(android.R.color.white);
                    }
                })
                .onLeftItemClickListener(new TrinalListView.OnLeftItemClickListener<FilterType>() {
                    @Override
                    public List<FilterType> provideMiddleList(final FilterType[] selected, FilterType left) {
                        List<FilterType> data = left.child;
                        if(CommonUtil.isEmpty(data)){
                            onFilterDone(selected);
                            if(hotCitiesView!=null){
                                hotCitiesView.onReset();
                            }
                        }
                        return data;
                    }
                })
                .onMiddleItemClickListener(new TrinalListView.OnMiddleItemClickListener<FilterType>() {
                    @Override
                    public List<FilterType> provideRightList(final FilterType[] selected, FilterType middle) {
                        // Same rule one level down: if the middle item has no children, the choice
                        // ends there.
                        List<FilterType> data = middle.child;
                        if(CommonUtil.isEmpty(data)){
                            onFilterDone(selected);
                            if(hotCitiesView!=null){
                                hotCitiesView.onReset();
                            }
                        }
                        return data;
                    }
                })
                .onRightItemClickListener(new TrinalListView.OnRightItemClickListener<FilterType>() {
                    @Override
                    public void onRightItemClick(final FilterType[] selected, FilterType right) {
                        // A click in the right column finishes the choice whether or not the item
                        // has children.
                        onFilterDone(selected);
                        if(hotCitiesView!=null){
                            hotCitiesView.onReset();
                        }
                    }
                });
        // Reads the city data when build runs. If parseCityData's thread has not stored it yet,
        // the list gets whatever the config holds at that moment.
        cityList.setLeftList(DropdownMenuConfig.getCityData(), -1);
        cityList.getLeftListView().setBackgroundColor(
                mContext.getResources().getColor(R.color.b_c_fafafa)
        );
        addView(cityList);
        cityListView = cityList;
        return this;
    }

    public CitySelectorView setHotCities(FilterGroup hotCities){
        this.hotCities = hotCities;
        return this;
    }

    public CitySelectorView setFilterDoneListener(int dropdownIndex, OnFilterDoneListener onFilterDoneListener){
        this.dropdownIndex = dropdownIndex;
        this.onFilterDoneListener = onFilterDoneListener;
        return this;
    }

    /**
     * Does nothing when no listener is set. The array is passed on as received.
     */
    public void onFilterDone(FilterType[] selected){
        if(onFilterDoneListener != null){
            onFilterDoneListener.onFilterDone(this.dropdownIndex, selected);
        }
    }
}
