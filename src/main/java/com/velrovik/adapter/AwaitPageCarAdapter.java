/*
 * Lists pending vehicle entries, one row per OrderCheckPaperVO showing driver name, plate number
 * and entry time. A view holder stored in each row's tag lets recycled rows skip the view lookups.
 */
package com.velrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.entity.OrderCheckPaperVO;

import java.text.SimpleDateFormat;

/**
 * 待办车辆信息列表
 *
 */
public class AwaitPageCarAdapter extends BaseAdapter<OrderCheckPaperVO> {
    public AwaitPageCarAdapter(Context context, String type) {
        super(context, type);
    }

    class ViewHolder{
        TextView item_dname,item_dlessone,item_dtime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_logistics_pager_order,null);
            viewHolder.item_dname = (TextView)convertView.findViewById(R.id.item_dname);
            viewHolder.item_dtime =(TextView)convertView.findViewById(R.id.item_dtime);
            viewHolder.item_dlessone = (TextView)convertView.findViewById(R.id.item_dlessone);
            // The holder is stored in the tag so later calls that receive this convertView can
            // recover its views.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        OrderCheckPaperVO Incomple = itemList.get(position);

        viewHolder.item_dname.setText("司机姓名："+Incomple.getCustomername());
        viewHolder.item_dlessone.setText("车  牌  号："+Incomple.getLicenseno());

        //时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            viewHolder.item_dtime.setText("入库时间："+sdf.format(Long.parseLong(Incomple.getCreatetime())));
        }catch(Exception e){
            viewHolder.item_dtime.setText("入库时间："+"-");
        }
        return convertView;
    }
}
