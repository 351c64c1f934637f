/*
 * Lists push messages, one row per JpushMsgVO with a type icon, the message content and its
 * creation time. A status icon is added when the adapter's string is "processed". One date
 * formatter is created per adapter and reused for every row, and row views are recycled through a
 * view holder kept in the tag.
 */
package com.velrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.entity.JpushMsgVO;

import java.text.SimpleDateFormat;

/**
 * 消息列表适配器
 *
 */
public class MsgAdapter extends BaseAdapter<JpushMsgVO>{

    /**
     * Built once in the constructor and shared by all rows; its pattern puts two spaces between
     * date and time.
     */
    private SimpleDateFormat simpleDateFormat;

    public MsgAdapter(Context context, String type) {
        super(context, type);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
    }

    class ViewHolder{
        TextView item_my_message_show,item_my_message_time;
        ImageView	item_my_message_img;
        ImageView   item_my_message_imgs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_message,null);
            viewHolder.item_my_message_show = (TextView)convertView.findViewById(R.id.item_my_message_show);
            viewHolder.item_my_message_time = (TextView)convertView.findViewById(R.id.item_my_message_time);
            viewHolder.item_my_message_img = (ImageView)convertView.findViewById(R.id.item_my_message_img);
            viewHolder.item_my_message_imgs = (ImageView)convertView.findViewById(R.id.item_my_message_imgs);
            convertView.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        //设置 类型前缀图示
        if(itemList.get(position).getMsgtype().equals("01")){
            viewHolder.item_my_message_img.setBackgroundResource(R.drawable.icon_my_station);
        }else if(itemList.get(position).getMsgtype().equals("03")){
            viewHolder.item_my_message_img.setBackgroundResource(R.drawable.icon_money_personal);
        }else if(itemList.get(position).getMsgtype().equals("02")){
            viewHolder.item_my_message_img.setBackgroundResource(R.drawable.icon_my_station);
        }else if (itemList.get(position).getMsgtype().equals("04")){
            viewHolder.item_my_message_img.setBackgroundResource(R.drawable.icon_message_car);
        }else if (itemList.get(position).getMsgtype().equals("05")){
            viewHolder.item_my_message_img.setBackgroundResource(R.drawable.icon_message_car);
        }

        viewHolder.item_my_message_show.setText(itemList.get(position).getMsgcontent());
        try {
            // createtime is parsed as epoch milliseconds; any failure leaves the time text empty
            // rather than showing a dash.
            viewHolder.item_my_message_time.setText(simpleDateFormat.format(Long.parseLong(itemList.get(position).getCreatetime())));
        }catch (Exception e){
            viewHolder.item_my_message_time.setText("");
        }

        // The status icon appears only in the processed list: Y shows the done icon, N the refused
        // icon, and any other value sets no background.
        if(string.equals("processed")){
            viewHolder.item_my_message_imgs.setVisibility(View.VISIBLE);
            if(itemList.get(position).getMsgstatus().equals("Y")){
                //同意
                viewHolder.item_my_message_imgs.setBackgroundResource(R.drawable.icon_wancheng);
            }else if(itemList.get(position).getMsgstatus().equals("N")){
                //拒绝
                viewHolder.item_my_message_imgs.setBackgroundResource(R.drawable.icon_jujue);
            }
        }

        return convertView;
    }
}
