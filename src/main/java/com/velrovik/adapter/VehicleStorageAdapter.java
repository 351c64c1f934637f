/*
 * Binds StorageVehicleOrderVO items from the inherited itemList into rows of the
 * item_storagevehicle_list layout. getView inflates a row once and caches its child views in a
 * ViewHolder kept as the view's tag. On each call it fills the driver name, destination, plate and
 * requested storage time, and the inherited string field decides whether the image and approved
 * time are shown.
 */
package com.velrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.entity.StorageVehicleOrderVO;

import java.text.SimpleDateFormat;

public class VehicleStorageAdapter extends BaseAdapter<StorageVehicleOrderVO> {

    public VehicleStorageAdapter(Context context, String activityName) {
        super(context, activityName);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new convertView is inflated and its children are looked up here; a recycled one
        // returns the same holder through getTag, so findViewById runs only when a view is
        // created.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_storagevehicle_list,null);
            viewHolder.item_dname = (TextView)convertView.findViewById(R.id.item_dname);
            viewHolder.item_dtime = (TextView)convertView.findViewById(R.id.item_dtime);
            viewHolder.item_dlessone = (TextView)convertView.findViewById(R.id.item_dlessone);
            viewHolder.item_daddr = (TextView)convertView.findViewById(R.id.item_daddr);

            viewHolder.item_dtime_storage = (TextView)convertView.findViewById(R.id.item_dtime_storage);
            viewHolder.item_img = (ImageView) convertView.findViewById(R.id.item_storagevehicle_img);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StorageVehicleOrderVO orderVO = itemList.get(position);

        // The name comes from getSitedname for order types 01, 04 and 05 and from getDname for 02
        // and 03; the match is on exact strings, so "1" matches none of them.
        if (orderVO.getOrdertype().equals("01")){
            viewHolder.item_dname.setText("司机姓名："+ orderVO.getSitedname());
        }else if (orderVO.getOrdertype().equals("04")){
            viewHolder.item_dname.setText("司机姓名："+ orderVO.getSitedname());
        }else if (orderVO.getOrdertype().equals("02")){
            viewHolder.item_dname.setText("司机姓名："+ orderVO.getDname());
        }else if (orderVO.getOrdertype().equals("03")){
            viewHolder.item_dname.setText("司机姓名："+ orderVO.getDname());
        }else if (orderVO.getOrdertype().equals("05")){
            viewHolder.item_dname.setText("司机姓名："+ orderVO.getSitedname());
        }

        viewHolder.item_daddr.setText("目  的  地："+orderVO.getDestination());
        viewHolder.item_dlessone.setText("车 牌 号："+orderVO.getLicenseno());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Null, empty and the literal text "null" all count as no time, which leaves only the
        // label.
        if (orderVO.getStoragetime() ==null || "".equals(orderVO.getStoragetime()) ||"null".equals(orderVO.getStoragetime())) {
            viewHolder.item_dtime.setText("申请入库时间：");
        } else {
            // The text is read as epoch milliseconds and passed to format as a Long, which
            // DateFormat accepts as a Number; the pattern has no millisecond field, so "1500"
            // shows seconds 01 and drops the 500 ms.
            Long timeLong = Long.parseLong(orderVO.getStoragetime());
            viewHolder.item_dtime.setText("申请入库时间："+sdf.format(timeLong));
        }

        if (string.equals("WarehousingEntryActivity")){
            viewHolder.item_img.setVisibility(View.VISIBLE);
            viewHolder.item_dtime_storage.setVisibility(View.VISIBLE);
            // A failure while parsing the approved time, such as a null or non-numeric value,
            // falls back to a dash.
            try {
                viewHolder.item_dtime_storage.setText("批准入库时间："+sdf.format(Long.parseLong(orderVO.getRatifystoragetime())));
            } catch (Exception e) {
                viewHolder.item_dtime_storage.setText("批准入库时间：-");
            }

        }

        return convertView;
    }

    class ViewHolder{
        TextView item_dname,item_dtime,item_dlessone,item_daddr,item_dtime_storage;
        ImageView item_img;
    }
}
