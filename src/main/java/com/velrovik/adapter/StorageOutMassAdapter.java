/*
 * Renders storage block rows in item_storage_out, looking up child views once and keeping them in
 * a ViewHolder tag for recycled rows. getView maps the block's level code to a grade label, shows
 * the weight only when it parses as a positive number, and formats the storage time from epoch
 * milliseconds. Any failure to parse the weight or the time falls back to the bare label. One date
 * formatter is held as a field and reused by every call.
 */
package com.velrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.entity.StorageBlockVO;

import java.text.SimpleDateFormat;

public class StorageOutMassAdapter extends BaseAdapter<StorageBlockVO> {
	
	public StorageOutMassAdapter(Context context, String activityName) {
		super(context, activityName);
	}
	/**
	 * Created once per adapter and reused for each row, rather than being rebuilt on every getView
	 * call.
	 */
	SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	class ViewHolder {
		TextView item_factory;
		TextView item_level;
		TextView item_licenseno;
		TextView item_time;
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
			convertView.setTag(holde);
		} else {
			holde = (ViewHolder) convertView.getTag();
		}
		holde.item_factory.setText("包块序号："+itemList.get(position).getSerialnumber());
		// Grade codes are compared as exact strings, so a code outside this list shows only the
		// label.
		if ("01".equals(itemList.get(position).getLevel())) {
		holde.item_level.setText("包块等级：干A纸包");
		}else if ("02".equals(itemList.get(position).getLevel())) {
		holde.item_level.setText("包块等级：湿A纸包");
		}else if ("03".equals(itemList.get(position).getLevel())) {
		holde.item_level.setText("包块等级：干B纸包");
		}else if ("04".equals(itemList.get(position).getLevel())) {
		holde.item_level.setText("包块等级：湿B纸包");
		}else if ("05".equals(itemList.get(position).getLevel())) {
		holde.item_level.setText("包块等级：干C纸包");
		}else if ("06".equals(itemList.get(position).getLevel())) {
		holde.item_level.setText("包块等级：湿C纸包");
		}else if ("07".equals(itemList.get(position).getLevel())) {
		holde.item_level.setText("包块等级：统货");
		}else if ("08".equals(itemList.get(position).getLevel())) {
		holde.item_level.setText("包块等级：超市小包");
		}else if ("09".equals(itemList.get(position).getLevel())) {
		holde.item_level.setText("包块等级：AA纸包");
		}else if ("010".equals(itemList.get(position).getLevel())) {
		holde.item_level.setText("包块等级：干D纸包");
		}else if ("11".equals(itemList.get(position).getLevel())) {
		holde.item_level.setText("包块等级：湿D纸包");
		}else{
		holde.item_level.setText("包块等级：");
		}
		try {
		// The count is parsed only to test its sign, and the original string is what gets
		// displayed. For example, "12.5" shows as 12.5 followed by the kilogram unit, while "0" or
		// "-3" shows the not-entered text.
		if (Double.parseDouble(itemList.get(position).getCount())>0) {
		holde.item_licenseno.setText("包块重量："+itemList.get(position).getCount()+"公斤");
		}else{
		holde.item_licenseno.setText("包块重量：未录入");
		}
		} catch (Exception e) {
		holde.item_licenseno.setText("包块重量：未录入");
		}
		try {
		// The storage time is read as epoch milliseconds; null or non-numeric text throws and
		// leaves only the label.
		holde.item_time.setText("入库时间："+simpleDateFormat.format(Long.parseLong(itemList.get(position).getStoragetime())));
		} catch (Exception e) {
		holde.item_time.setText("入库时间：");
		}
		return convertView;
	}

}
