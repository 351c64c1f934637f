/*
 * Renders order rows in item_mybill_list from Incomplete entries, with child views cached in a
 * ViewHolder tag. Each row gets a settlement label, an icon shown only for one order type, and the
 * order code, phone, name, plate number and address, with one substring removed from the address.
 * The inherited string field then selects screen-specific changes for three exact names. Any other
 * value keeps the visibilities as the layout or an earlier binding of the row left them.
 */
package com.velrovik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.entity.Incomplete;

public class UserOrderAdapter extends BaseAdapter<Incomplete> {

	/**
	 * Caches the text and image views of a bill row; img2, img3 and img4 change only in the
	 * per-screen branches below.
	 */
	class ViewHolder {

		TextView ocode, orderad_textvalue;

		TextView orderad_name, pay_type;

		TextView orderad_lesssone, phone;

		ImageView icon_current_order, img4, img2, img3;

	}

	public UserOrderAdapter(Context context, String activityName) {
		super(context, activityName);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holde = null;
		// Views are inflated and looked up only for a fresh row; a recycled row reads its holder
		// from the tag.
		if (convertView == null) {
			holde = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_mybill_list, null);

			holde.orderad_textvalue = (TextView) convertView.findViewById(R.id.orderad_textvalue);
			holde.pay_type = (TextView) convertView.findViewById(R.id.pay_type);
			holde.phone = (TextView) convertView.findViewById(R.id.phone);
			holde.ocode = (TextView) convertView.findViewById(R.id.ocode);
			holde.icon_current_order = (ImageView) convertView.findViewById(R.id.icon_current_order);
			holde.orderad_name = (TextView) convertView.findViewById(R.id.orderad_name);
			holde.orderad_lesssone = (TextView) convertView.findViewById(R.id.orderad_lesssone);
			holde.img4 = (ImageView) convertView.findViewById(R.id.item_mybill_list_img4);
			holde.img2 = (ImageView) convertView.findViewById(R.id.item_mybill_list_img2);
			holde.img3 = (ImageView) convertView.findViewById(R.id.item_mybill_list_img3);
			convertView.setTag(holde);
		} else {
			holde = (ViewHolder) convertView.getTag();
		}
		Incomplete incomplete = itemList.get(position);
		// "01" and "02" map to the two settlement labels, and any other code clears the text.
		// getSettlementtype() is called without a null check, so it must return non-null.
		if (incomplete.getSettlementtype().equals("01")) {
			holde.pay_type.setText("现金结算");

		} else if (incomplete.getSettlementtype().equals("02")) {
			holde.pay_type.setText("转钱包");

		} else {
			holde.pay_type.setText("");
		}
		// The null, empty and "null" checks run first, so a missing type hides the icon instead of
		// throwing. Only an exact match of the on-site order text shows it.
		if (incomplete.getType() != null && !incomplete.getType().equals("") && !incomplete.getType().equals("null")
				&& incomplete.getType().equals("现场单")) {
			holde.icon_current_order.setVisibility(View.VISIBLE);
		} else {
			holde.icon_current_order.setVisibility(View.GONE);
		}

		holde.ocode.setText("订 单 号：" + incomplete.getOcode());
		holde.phone.setText("联系方式：" + incomplete.getMobilenum());
		holde.orderad_name.setText("客户姓名：" + incomplete.getUname());
		holde.orderad_lesssone.setText("车 牌 号：" + incomplete.getLessone());
		// replace removes every occurrence of that substring, not just a leading one, and
		// getOrderadtextvalue() must be non-null.
		holde.orderad_textvalue.setText("客户地址："
				+ incomplete.getOrderadtextvalue().replace("北京市", ""));
		// Matching is exact and case-sensitive; each branch changes only the views it names.
		if (string.equals("AwaitSendOrderActivity")) {
			holde.img4.setVisibility(View.GONE);
			holde.orderad_lesssone.setVisibility(View.GONE);
			holde.pay_type.setVisibility(View.GONE);
		} else if (string.equals("MyCenterBillActivity")) {
			holde.img4.setVisibility(View.VISIBLE);
			holde.orderad_lesssone.setVisibility(View.VISIBLE);
			holde.pay_type.setVisibility(View.GONE);
		} else if (string.equals("LifeCompletedFragment")) {
			holde.orderad_textvalue.setVisibility(View.GONE);
			holde.orderad_name.setVisibility(View.GONE);
			holde.orderad_lesssone.setVisibility(View.GONE);
			// In this mode the phone view is overwritten with a plate-number label in front of
			// getMobilenum(). Its size is set to 18 in setTextSize's default scaled-pixel unit,
			// and its colour is parsed from the hex string.
			holde.phone.setText("车牌号：" + incomplete.getMobilenum());
			holde.phone.setTextSize(18);
			holde.phone.setTextColor(Color.parseColor("#ED7C64"));
			holde.img2.setVisibility(View.GONE);
			holde.img3.setVisibility(View.GONE);
			holde.img4.setVisibility(View.GONE);
		}
		return convertView;
	}

}
