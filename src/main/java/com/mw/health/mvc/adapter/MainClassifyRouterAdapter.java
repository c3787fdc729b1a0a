/*
 * Fills each list row with a MainClassifyRouter's name and a circular icon that GlideUtils loads
 * from the bean's icon path. The constructor creates one LayoutInflater. getView inflates a row
 * only when no recycled view is passed in, finds the row's views through ViewHolder.get, and then
 * fills or clears them depending on whether the name is empty.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mw.health.R;
import com.mw.health.base.IBaseAdapter;
import com.mw.health.base.ViewHolder;
import com.mw.health.mvc.bean.MainClassifyRouter;
import com.mw.health.util.GlideUtils;

import java.util.List;

public class MainClassifyRouterAdapter extends IBaseAdapter<MainClassifyRouter>
{
	Context context;
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Activity上下文
	 * @param data
	 *            适配器数据源
	 */

	private LayoutInflater mInflater;
	public MainClassifyRouterAdapter(Context context, List<MainClassifyRouter> data)
	{
		super(context, data);
		// The inflater is created once here so that getView does not need to look one up for every
		// row.
		mInflater = LayoutInflater.from(mContext);

        this.context = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled convertView already holds the row layout, so inflation happens only for rows
		// that are new.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_main_classify_router,
					null);
		}

		MainClassifyRouter bean = data.get(position);

        TextView tv_main_classify_name =  ViewHolder.get(convertView,
                R.id.tv_main_classify_name);

        // Rows whose name is null or empty show no text and no image.
        if(!TextUtils.isEmpty(bean.getName())) {
            tv_main_classify_name.setText( bean
                    .getName());
            ImageView iv_main_classify_img = (ImageView)  ViewHolder.get(convertView,
                    R.id.iv_main_classify_img);
            GlideUtils.loadCircleView(context,
                    bean.getIconPath(),
                    iv_main_classify_img, 4);

        } else {
            // Both views are cleared so that a recycled row does not keep showing the previous
            // item's name and icon.
            tv_main_classify_name.setText("");
            ImageView iv_main_classify_img = (ImageView)  ViewHolder.get(convertView,
                    R.id.iv_main_classify_img);
            iv_main_classify_img.setImageDrawable(null);
        }

		return convertView;
	}
}
