/*
 * Renders outbound paper shipment rows in item_storage_out. Each row shows the paper mill, a grade
 * label mapped from the shipping level code, the plate number and the load date. Child views are
 * cached in a ViewHolder tag so recycled rows skip the lookups.
 */
package com.velrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.entity.StorageOutPaperVO;

public class StorageOutPaperAdapter extends BaseAdapter<StorageOutPaperVO> {
	
	public StorageOutPaperAdapter(Context context, String activityName) {
		super(context, activityName);
	}
	
	/**
	 * Holds the four text views that getView binds for each row.
	 */
	class ViewHolder {
		TextView item_factory;
		TextView item_level;
		TextView item_licenseno;
		TextView item_time,item_remark;
		ImageView storage_out_flag,item_imgs;
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView is inflated and given a new holder; otherwise the holder set on an
		// earlier call is reused.
		ViewHolder holde = null;if (convertView == null) {
			holde = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_storage_out, null);

			holde.item_factory	= (TextView) convertView.findViewById(R.id.storage_out_factory);
			holde.item_licenseno= (TextView) convertView.findViewById(R.id.storage_out_licenseno);
			holde.item_level= (TextView) convertView.findViewById(R.id.storage_out_level);
			holde.item_time= (TextView) convertView.findViewById(R.id.storage_out_time);
			convertView.setTag(holde);
		} else {
			holde = (ViewHolder) convertView.getTag();
		}
		// The mill name is concatenated directly, so a null value displays as "null".
		holde.item_factory.setText("纸厂："+itemList.get(position).getPapermill());
		// Same grade codes and labels as StorageOutMassAdapter, prefixed as shipping grade; codes
		// are exact strings, and one outside the list shows only the label.
		if ("01".equals(itemList.get(position).getOutlevel())) {
			holde.item_level.setText("出货等级：干A纸包");
		}else if ("02".equals(itemList.get(position).getOutlevel())) {
			holde.item_level.setText("出货等级：湿A纸包");
		}else if ("03".equals(itemList.get(position).getOutlevel())) {
			holde.item_level.setText("出货等级：干B纸包");
		}else if ("04".equals(itemList.get(position).getOutlevel())) {
			holde.item_level.setText("出货等级：湿B纸包");
		}else if ("05".equals(itemList.get(position).getOutlevel())) {
			holde.item_level.setText("出货等级：干C纸包");
		}else if ("06".equals(itemList.get(position).getOutlevel())) {
			holde.item_level.setText("出货等级：湿C纸包");
		}else if ("07".equals(itemList.get(position).getOutlevel())) {
			holde.item_level.setText("出货等级：统货");
		}else if ("08".equals(itemList.get(position).getOutlevel())) {
			holde.item_level.setText("出货等级：超市小包");
		}else if ("09".equals(itemList.get(position).getOutlevel())) {
			holde.item_level.setText("出货等级：AA纸包");
		}else if ("010".equals(itemList.get(position).getOutlevel())) {
			holde.item_level.setText("出货等级：干D纸包");
		}else if ("11".equals(itemList.get(position).getOutlevel())) {
			holde.item_level.setText("出货等级：湿D纸包");
		}else {
			holde.item_level.setText("出货等级：");
		}
		// Plate number and load date are shown as raw strings, with no parsing or formatting; null
		// shows as the text "null".
		holde.item_licenseno.setText("车牌号："+itemList.get(position).getLicenseno());
		holde.item_time.setText("装车日期："+itemList.get(position).getLoaddate());
		return convertView;
	}

}
