/*
 * Renders StorageOutGoodsVO rows in the item_will_goods_list layout, showing the goods name and a
 * price-per-unit line. The price is hidden when the adapter's flag string is "02", and the flag
 * image is hidden on every row.
 */
package com.velrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.entity.StorageOutGoodsVO;

/**
 * 其他出库货物选择
 */
public class AddOtherStorageOutGoodsAdapter extends BaseAdapter<StorageOutGoodsVO> {

    public AddOtherStorageOutGoodsAdapter(Context context, String type){
        super(context,type);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is passed in; otherwise the old view is
            // filled again.
            convertView = inflater.inflate(R.layout.item_will_goods_list, null);
        }
        TextView goods_name = (TextView)convertView.findViewById(R.id.goods_name);
        TextView goods_price = (TextView)convertView.findViewById(R.id.goods_price);
        ImageView image_flag = (ImageView)convertView.findViewById(R.id.image_flag);

        StorageOutGoodsVO goods = itemList.get(position);

        if (string.equals("02")){
            goods_price.setVisibility(View.GONE);
        }
        goods_name.setText(goods.getGoodsname());
        // Price and unit are joined as text. For example, sellprice 0.8 and unit kg give
        // "0.8元/kg".
        goods_price.setText(goods.getSellprice()+"元/"+goods.getUnit());
        image_flag.setVisibility(View.GONE);
        return convertView;
    }
}
