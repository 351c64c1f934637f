/*
 * Renders review rows for SpecialStorageVO items in the shared item_storage_out layout, with child
 * views cached in a ViewHolder kept as the row's tag. Each row shows nickname, bizdate and license
 * number, always hides the image, and shows the remark line only when a remark is present.
 */
package com.velrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.entity.SpecialStorageVO;

public class SpecailOrderReviewAdapter extends BaseAdapter<SpecialStorageVO> {

	public SpecailOrderReviewAdapter(Context context, String activityName) {
		super(context, activityName);
	}

	/**
	 * Caches the row's child views for reuse; the field names follow the shared layout's ids, not
	 * the data each one shows here.
	 */
	class ViewHolder {
		TextView item_factory;
		TextView item_level;
		TextView item_licenseno;
		TextView item_time;
		ImageView item_img;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holde = null;if (convertView == null) {
			holde = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_storage_out, null);

			holde.item_factory	= (TextView) convertView.findViewById(R.id.storage_out_factory);
			holde.item_licenseno= (TextView) convertView.findViewById(R.id.storage_out_licenseno);
			holde.item_level= (TextView) convertView.findViewById(R.id.storage_out_level);
			holde.item_time= (TextView) convertView.findViewById(R.id.storage_out_time);
			holde.item_img= (ImageView) convertView.findViewById(R.id.storage_out_img);
			convertView.setTag(holde);
		} else {
			holde = (ViewHolder) convertView.getTag();
		}
		// The views are reused out of their named roles: item_time gets the customer name,
		// item_licenseno the storage date and item_factory the plate number.
		holde.item_time.setText("客户名称：" + itemList.get(position).getNickname());
		holde.item_licenseno.setText("入库时间：" + itemList.get(position).getBizdate());
		holde.item_factory.setText("车 牌 号：" + itemList.get(position).getLicenseno());
		// Hidden on every row, so a recycled row never shows an image.
		holde.item_img.setVisibility(View.GONE);
		// A remark counts as missing when it is null, empty or the literal "null". Because both
		// branches set the level view's visibility, a recycled row that showed a remark hides that
		// line again.
		if (itemList.get(position).getBeizhu()!=null&&
				!"".equals(itemList.get(position).getBeizhu())&&
				!"null".equals(itemList.get(position).getBeizhu())) {
			holde.item_level.setText("备      注：" + itemList.get(position).getBeizhu());
			holde.item_level.setVisibility(View.VISIBLE);
		}else{
			holde.item_level.setVisibility(View.GONE);
		}
		return convertView;
	}

}
