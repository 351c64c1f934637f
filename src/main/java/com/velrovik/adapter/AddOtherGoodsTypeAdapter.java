/*
 * Binds one goods type per row, showing its name and its current price per unit.
 */
package com.velrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.entity.GoodsType;

/**
 * 杂品选择
 */
public class AddOtherGoodsTypeAdapter extends BaseAdapter<GoodsType> {

    public AddOtherGoodsTypeAdapter(Context context, String type){
        super(context,type);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, but their child views are looked up again on every call
        // because there is no view holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_will_goods_list, null);
        }
        TextView goods_name = (TextView)convertView.findViewById(R.id.goods_name);
        TextView goods_price = (TextView)convertView.findViewById(R.id.goods_price);
        ImageView image_flag = (ImageView)convertView.findViewById(R.id.image_flag);

        GoodsType action = itemList.get(position);

        // When the inherited string equals "03", the price line is hidden.
        if (string.equals("03")){
            goods_price.setVisibility(View.GONE);
        }
        String cataLog = action.getCatalog();
        // Catalog "10" joins the goods name and type name with a dash, e.g. goodsname A and
        // typename B show "A-B". A null or any other catalog shows the goods name alone.
        if (cataLog != null){
            if (cataLog.equals("10")){
                //目录为10时显示商品名和子商品名称
                goods_name.setText(action.getGoodsname()+"-"+action.getTypename());
            } else {
                goods_name.setText(action.getGoodsname());
            }
        } else {
            goods_name.setText(action.getGoodsname());
        }

        // The price text is the current price, then 元/, then the unit, e.g. 2.5 and 公斤 give
        // "2.5元/公斤".
        goods_price.setText(action.getNowprice()+"元/"+action.getUnit());
        //如果是默认商品
        if (!action.getIsdefault().equals("1")){
            image_flag.setBackgroundResource(R.drawable.shape_cycle_gray);
        }else {
            image_flag.setBackgroundResource(R.drawable.shape_cycle_appcolor);
        }
        image_flag.setVisibility(View.GONE);
        return convertView;
    }
}
