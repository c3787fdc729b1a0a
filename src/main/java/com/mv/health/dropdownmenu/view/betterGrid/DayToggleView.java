/*
 * A row of seven day toggles that acts as one filter inside BetterFilterView. Each toggle's tag is
 * its index 0–6 in daysId, and getSelect maps every checked toggle to group.items at that index.
 * When multiple is off, checking a day unchecks the one checked before it. setFilterGroup must run
 * before getSelect or getFilterId, because both read group.
 */
package com.mv.health.dropdownmenu.view.betterGrid;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mv.health.R;
import com.mv.health.dropdownmenu.entity.FilterGroup;
import com.mv.health.dropdownmenu.entity.FilterItem;
import com.mv.health.filter.view.FilterCheckedTextView;

import java.util.ArrayList;
import java.util.List;

public class DayToggleView extends FrameLayout implements View.OnClickListener, BetterFilterView.IFilterListener {
    /**
     * Order runs Sunday to Saturday. Each position indexes group.items, so the group needs at
     * least seven items in that same order.
     */
    private int[] daysId = new int[]{R.id.sunday, R.id.monday, R.id.tuesday,
                                     R.id.wednesday, R.id.thursday, R.id.friday,
                                     R.id.saturday};
    /**
     * Updated only in single-select mode.
     */
    private FilterCheckedTextView lastChecked;
    private boolean multiEnable = true;
    private FilterGroup group;

    public DayToggleView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DayToggleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DayToggleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DayToggleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        inflate(context, R.layout.layout_week_toggle, this);
        //add click to all
        for(int i=0; i<daysId.length; i++){
            View child = findViewById(daysId[i]);
            child.setOnClickListener(this);
            // getSelect reads this tag back as the index into group.items.
            child.setTag(i);
        }
        // The clear button shares onClick with the day toggles.
        findViewById(R.id.btn_clear_visit).setOnClickListener(this);
    }

    public void setFilterGroup(@NonNull FilterGroup group){
        this.group = group;
        multiEnable = group.multiple;
        ((TextView)findViewById(R.id.week_title)).setText(group.title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_clear_visit){
            onReset();
        }else{
            FilterCheckedTextView ctv = (FilterCheckedTextView)v;
            // The toggle happens first, then single-select is enforced. For example, in single
            // mode tapping Monday and then Wednesday checks Wednesday, unchecks Monday and sets
            // lastChecked to Wednesday.
            ctv.toggle();
            if(!multiEnable && ctv.isChecked()){
                if(lastChecked != null && v != lastChecked){
                    lastChecked.setChecked(false);
                }
                lastChecked = ctv;
            }
        }
    }

    @Override
    public void onReset() {
        for(int dayId : daysId){
            FilterCheckedTextView ctv = (FilterCheckedTextView)findViewById(dayId);
            ctv.setChecked(false);
        }
    }

    @Override
    public List<FilterItem> getSelect() {
        ArrayList<FilterItem> items = new ArrayList<>(7);
        for(int dayId: daysId){
            FilterCheckedTextView ctv = (FilterCheckedTextView)findViewById(dayId);
            if(ctv.isChecked()){
                int index = (int)ctv.getTag();
                // The tag holds an Integer, and the cast unboxes it.
                items.add(group.items[index]);
            }
        }
        // Returns null rather than an empty list when no day is checked, so the matching
        // FilterResult's data is null.
        return items.size()>0?items:null;
    }

    @Override
    public String getFilterId() {
        return group.id;
    }

    @Override
    public boolean checkFilter() {
        // There is nothing to validate, so this filter never blocks confirm.
        return true;
    }
}
