/*
 * Binds WCOrderForQualityVO items from the inherited itemList into rows of the item_mybill_list
 * layout. It uses the same tag-held ViewHolder caching as VehicleStorageAdapter, so child lookups
 * happen only when a row is first inflated. Each bind sets six labels and fixes which views are
 * visible.
 */
package com.velrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.entity.WCOrderForQualityVO;

public class WaterOrderAdapter extends BaseAdapter<WCOrderForQualityVO>{
    public WaterOrderAdapter(Context mContext, String activityName) {
        super(mContext, activityName);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mybill_list, null);
            vh.orderad_textvalue = (TextView) convertView.findViewById(R.id.orderad_textvalue);
            vh.pay_type = (TextView) convertView.findViewById(R.id.pay_type);
            vh.phone = (TextView) convertView.findViewById(R.id.phone);
            vh.ocode = (TextView) convertView.findViewById(R.id.ocode);
            vh.icon_current_order = (ImageView) convertView.findViewById(R.id.icon_current_order);
            vh.orderad_name = (TextView) convertView.findViewById(R.id.orderad_name);
            vh.orderad_lesssone = (TextView) convertView.findViewById(R.id.orderad_lesssone);
            vh.order_rname = (TextView) convertView.findViewById(R.id.orderad_rname);
            vh.img4 = (ImageView) convertView.findViewById(R.id.item_mybill_list_img4);
            vh.img5 = (ImageView) convertView.findViewById(R.id.item_mybill_list_img5);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        WCOrderForQualityVO vo = itemList.get(position);
        // Visibility is set on every call, not only at inflation, so a recycled row always ends
        // with pay_type hidden and the other four shown, whatever it displayed before.
        vh.pay_type.setVisibility(View.GONE);
        vh.img4.setVisibility(View.VISIBLE);
        vh.orderad_lesssone.setVisibility(View.VISIBLE);
        vh.img5.setVisibility(View.VISIBLE);
        vh.order_rname.setVisibility(View.VISIBLE);
        // View ids do not follow the data they receive: ocode shows the customer name, phone shows
        // the account and orderad_textvalue shows the plate. A null value is concatenated as the
        // text "null".
        vh.ocode.setText("客户名称："+vo.getNickname());
        vh.phone.setText("客户账号：" + vo.getMobilenum());
        vh.orderad_name.setText("反 馈 人：" + vo.getRname());
        vh.orderad_lesssone.setText("司机姓名：" + vo.getDname());
        vh.orderad_textvalue.setText("车 牌 号：" + vo.getLicenseno());
        // The storage time is appended as it is, without the millisecond parsing that
        // VehicleStorageAdapter applies.
        vh.order_rname.setText("申请入库时间：" + vo.getStoragetime());
        return convertView;
    }
    class ViewHolder{
        TextView ocode,pay_type,order_rname,phone,orderad_textvalue,orderad_name,orderad_lesssone;
        ImageView icon_current_order,img4,img5;
    }
}
