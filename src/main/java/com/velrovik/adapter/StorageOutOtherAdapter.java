/*
 * Fills rows of item_storage_out from StorageOutOtherVO items, showing buyer, contact person and
 * load date. The image and level views are hidden on every row. Child views are looked up once and
 * kept in the ViewHolder tag so that recycled rows can reuse them.
 */
package com.velrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.entity.StorageOutOtherVO;

public class StorageOutOtherAdapter extends BaseAdapter<StorageOutOtherVO> {

	public StorageOutOtherAdapter(Context context, String activityName) {
		super(context, activityName);
	}

	/**
	 * Caches the row's child views; getView binds the four text views and item_img.
	 */
	class ViewHolder {
		TextView item_factory;
		TextView item_level;
		TextView item_licenseno;
		TextView item_time,item_remark;
		ImageView item_img;
		ImageView storage_out_flag,item_imgs;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflation and lookups run only for a fresh row; a recycled row takes its holder from the
		// tag.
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
		// Values are concatenated as they are, so a null buyer, contact or date shows as the text
		// "null".
		holde.item_factory.setText("销售对象：" + itemList.get(position).getBuyer());
		holde.item_licenseno.setText("出库联系人：" + itemList.get(position).getRelationuser());
		holde.item_time.setText("装车日期：" + itemList.get(position).getBizdate());
		// Both views are hidden on every call, so this adapter never shows them, even on a
		// recycled row.
		holde.item_img.setVisibility(View.GONE);
		holde.item_level.setVisibility(View.GONE);
		return convertView;
	}

}
