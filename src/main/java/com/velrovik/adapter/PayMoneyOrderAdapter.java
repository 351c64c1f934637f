/*
 * Builds each row of a list of cash payment orders. The row layout is inflated only when no
 * recycled view is offered, and its child views are cached in a ViewHolder stored as the view's
 * tag. Each getView call fills the row from the order at that position in the inherited itemList:
 * order code, mobile number, nickname and amount as plain text, plus two timestamps that are
 * formatted only when a value is present.
 */
package com.velrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.entity.CashPaymentOrder;

import java.text.SimpleDateFormat;

public class PayMoneyOrderAdapter extends BaseAdapter<CashPaymentOrder>{
	public PayMoneyOrderAdapter(Context context, String activityName) {
		super(context, activityName);
	}

	/**
	 * Holds the looked-up child views so a recycled row skips every findViewById call; one holder
	 * belongs to exactly one row view through its tag.
	 */
	class ViewHolder {

		TextView item_pay_money_ocode, item_pay_money_uname;

		TextView item_pay_money_time,item_pay_money_money;

		TextView item_pay_money_username,item_pay_money_list_ptime;

		LinearLayout order_ll;

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holde = null;
		// A null convertView means nothing is being recycled, so the layout is inflated and the
		// holder attached; otherwise the holder stored earlier is read back from the tag.
		if (convertView == null) {
			holde = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_pay_money_list, null);

			holde.item_pay_money_ocode	= (TextView) convertView.findViewById(R.id.item_pay_money_list_ocode);
			holde.item_pay_money_uname= (TextView) convertView.findViewById(R.id.item_pay_money_list_uname);
			holde.item_pay_money_time= (TextView) convertView.findViewById(R.id.item_pay_money_list_time);
			holde.item_pay_money_money= (TextView) convertView.findViewById(R.id.item_pay_money_list_money);
			holde.item_pay_money_username= (TextView) convertView.findViewById(R.id.item_pay_money_list_username);
			holde.item_pay_money_list_ptime= (TextView) convertView.findViewById(R.id.item_pay_money_list_ptime);
			holde.order_ll= (LinearLayout) convertView.findViewById(R.id.item_pay_money_ll);
			convertView.setTag(holde);
		} else {
			holde = (ViewHolder) convertView.getTag();
		}
		CashPaymentOrder  cashPaymentOrder=itemList.get(position);
		holde.item_pay_money_ocode.setText("订单号："+cashPaymentOrder.getOcode());
		holde.item_pay_money_uname.setText("联系方式："+cashPaymentOrder.getMobilenum());
		holde.item_pay_money_username.setText("客户姓名："+cashPaymentOrder.getNickname());
		holde.item_pay_money_money.setText("打款金额："+cashPaymentOrder.getAmount());
		// Built on every call; the pattern formats in the device's default time zone.
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Null, empty and the literal text "null" all count as absent and leave just the label.
		// Any other value is parsed as epoch milliseconds, so non-numeric text makes
		// Long.parseLong throw, and this method does not catch it.
		if (cashPaymentOrder.getFinishtime() != null && !"".equals(cashPaymentOrder.getFinishtime()) && !"null".equals(cashPaymentOrder.getFinishtime())) {
			holde.item_pay_money_time.setText("结单时间："+simpleDateFormat.format(Long.parseLong(cashPaymentOrder.getFinishtime())));
		}else{
			holde.item_pay_money_time.setText("结单时间：");
		}
		// Same absence checks and millisecond parsing, applied to the bill finish time and written
		// to the second time view.
		if (cashPaymentOrder.getBillfinishtime() != null && !"".equals(cashPaymentOrder.getBillfinishtime()) && !"null".equals(cashPaymentOrder.getBillfinishtime())) {
			holde.item_pay_money_list_ptime.setText("结单时间："+simpleDateFormat.format(Long.parseLong(cashPaymentOrder.getBillfinishtime())));
		}else{
			holde.item_pay_money_list_ptime.setText("结单时间：");
		}
		return convertView;
	}


}
