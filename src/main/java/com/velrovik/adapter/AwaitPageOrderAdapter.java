/*
 * Lists pending orders, one row per OrderCheckPaperVO showing plate number, customer name, phone
 * and gross weight in kilograms. A view holder is cached in each row's tag.
 */
package com.velrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.entity.OrderCheckPaperVO;

/**
 * 待办订单列表
 *
 */
public class AwaitPageOrderAdapter extends BaseAdapter<OrderCheckPaperVO> {
	public AwaitPageOrderAdapter(Context context, String type) {
		super(context, type);
	}

	class ViewHolder{
		TextView orderad_lesson,orderad_textvalue,phone,ocode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {ViewHolder viewHolder;

		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_pager_order,null);
			viewHolder.orderad_textvalue = (TextView)convertView.findViewById(R.id.orderad_textvalue);
			viewHolder.orderad_lesson =(TextView)convertView.findViewById(R.id.orderad_lesson);
			viewHolder.phone = (TextView)convertView.findViewById(R.id.phone);
			viewHolder.ocode = (TextView)convertView.findViewById(R.id.ocode);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Fields are concatenated as they are, so a null value shows as the text null.
		OrderCheckPaperVO Incomple = itemList.get(position);
		viewHolder.orderad_lesson.setText("车牌号："+Incomple.getLicenseno());
		viewHolder.ocode.setText("客户姓名："+Incomple.getCustomername());
		viewHolder.phone.setText("联系方式："+Incomple.getMobilenum());
		// The weight only gets the 公斤 suffix; no unit conversion is made.
		viewHolder.orderad_textvalue.setText("毛重："+Incomple.getGrossweight()+"公斤");
		return convertView;
	}
}
