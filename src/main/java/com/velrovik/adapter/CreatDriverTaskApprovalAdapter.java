/*
 * Lists drivers' trip tasks that await approval, one row per DriverOrderApprovalResultVO showing
 * driver, trip type, destination, plate and trip time. Rows are recycled through a view holder
 * kept in the view tag, and the trip-type label is chosen from the order type code.
 */
package com.velrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.entity.DriverOrderApprovalResultVO;

import java.text.SimpleDateFormat;

/**
 * 司机出车任务审批列表
 *
 */
public class CreatDriverTaskApprovalAdapter extends BaseAdapter<DriverOrderApprovalResultVO> {

    public CreatDriverTaskApprovalAdapter(Context context,String type){
        super(context,type);
    }

    class ViewHolder{
        TextView item_dname,item_dlessone,item_dtime,item_dtype;
        TextView item_daddr;
        ImageView item_storagevehicle_img1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_storagevehicle_list,null);
            viewHolder.item_dname = (TextView)convertView.findViewById(R.id.item_dname);
            viewHolder.item_dtime =(TextView)convertView.findViewById(R.id.item_dtime);
            viewHolder.item_dtype = (TextView)convertView.findViewById(R.id.item_dtype);
            viewHolder.item_dlessone = (TextView)convertView.findViewById(R.id.item_dlessone);
            viewHolder.item_daddr = (TextView)convertView.findViewById(R.id.item_daddr);
            viewHolder.item_storagevehicle_img1 =(ImageView) convertView.findViewById(R.id.item_storagevehicle_img1);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        DriverOrderApprovalResultVO driverOrderList = itemList.get(position);
        // Both the image and the type line are set visible on every bind, whatever state the
        // recycled row was left in.
        viewHolder.item_storagevehicle_img1.setVisibility(View.VISIBLE);
        viewHolder.item_dtype.setVisibility(View.VISIBLE);
        // Order type codes map to labels: 01 station task, 02 chain logistics task, 03 custom
        // logistics, 04 station vehicle change, 05 small-merchant station change. Each branch also
        // sets the driver-name line; any other code sets neither line.
        if (driverOrderList.getOrdertype().equals("01")){
            viewHolder.item_dname.setText("司机姓名："+driverOrderList.getDname());
            viewHolder.item_dtype.setText("出车类型："+"站点任务-小B商户回收");
        }else if (driverOrderList.getOrdertype().equals("04")){
            viewHolder.item_dname.setText("司机姓名："+driverOrderList.getDname());
            viewHolder.item_dtype.setText("出车类型："+"站点换车");
        }else if (driverOrderList.getOrdertype().equals("02")){
            viewHolder.item_dname.setText("司机姓名："+driverOrderList.getDname());
            viewHolder.item_dtype.setText("出车类型："+"物流任务-大B连锁回收");
        }else if (driverOrderList.getOrdertype().equals("03")){
            viewHolder.item_dname.setText("司机姓名："+driverOrderList.getDname());
            viewHolder.item_dtype.setText("出车类型："+"物流-自定义任务");
        }else if (driverOrderList.getOrdertype().equals("05")){
            viewHolder.item_dname.setText("司机姓名："+driverOrderList.getDname());
            viewHolder.item_dtype.setText("出车类型："+"小商户站点换车");
        }

        viewHolder.item_daddr.setText("目的地："+driverOrderList.getDestination());
        viewHolder.item_dlessone.setText("车牌号："+driverOrderList.getLicenseno());

        //时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            viewHolder.item_dtime.setText("出车时间："+sdf.format(Long.parseLong(driverOrderList.getCreatetime())));
        }catch(Exception e){
            viewHolder.item_dtime.setText("出车时间："+"-");
        }
        return convertView;
    }


}
