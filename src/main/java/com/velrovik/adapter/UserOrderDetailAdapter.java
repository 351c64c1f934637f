/*
 * Fills item_order_detail_list rows from OrderDetail entries. Price, count and total are formatted
 * to two decimals, and the price view is hidden when the flag is "02".
 */
package com.velrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.entity.OrderDetail;

/**
 * 订单详情货物列表：货物、单价、数量、金额；02（再生活）不显示单价
 */
public class UserOrderDetailAdapter extends BaseAdapter<OrderDetail> {

    public UserOrderDetailAdapter(Context context, String flag){
        super(context,flag);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only for a new row; recycled rows are filled again.
            convertView = inflater.inflate(R.layout.item_order_detail_list, null);
        }
        OrderDetail detail = itemList.get(position);
        TextView price = (TextView)convertView.findViewById(R.id.detail_price);
        if (string.equals("02")){
            price.setVisibility(View.GONE);
        }
        ((TextView)convertView.findViewById(R.id.detail_goodname)).setText(detail.getGoodname());
        // %.2f rounds to two places. For example, 3.456 becomes "3.46" and 2 becomes "2.00".
        price.setText(String.format("%.2f", detail.getPrice()));
        ((TextView)convertView.findViewById(R.id.detail_count)).setText(String.format("%.2f", detail.getCount()));
        ((TextView)convertView.findViewById(R.id.detail_totalmoney)).setText(String.format("%.2f", detail.getTotalmoney()));
        return convertView;
    }
}
