/*
 * Shows a list of goods to pick from, with a search box that narrows it by name, and returns the
 * picked item by broadcast. The flag extra selects the kind of list: "02" uses StorageOutGoodsVO
 * items in lists with their adapter, and any other value uses GoodsType items in list. mflag holds
 * the current search text, so a tap can rebuild the same filtered list the adapter shows and take
 * the item at that position. A pick is sent as a one-item list under the "add_goodsType" action,
 * and the screen then finishes.
 */
package com.velrovik.activity.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.velrovik.R;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.adapter.AddOtherGoodsTypeAdapter;
import com.velrovik.adapter.AddOtherStorageOutGoodsAdapter;
import com.velrovik.entity.GoodsType;
import com.velrovik.entity.StorageOutGoodsVO;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WillAddGoodsListActivity extends BaseActivity implements View.OnClickListener{


    Context context;
    String flag;
    ListView listView;
    List<GoodsType> list;
    private AddOtherGoodsTypeAdapter mAddOtherGoodsTypeAdapter;
    /**
     * Current search text, or empty while the full list is shown; the item click uses it to map a
     * position back to an item.
     */
    String mflag;




    @Override
    protected void initVarianles() {
          context=this;
          Intent intent=getIntent();
          // The items arrive serialized in a bundle under "list"; which field is filled depends on
          // flag, so only one of list and lists is non-null.
          Bundle bundle= intent.getBundleExtra("list");
          flag=intent.getStringExtra("flag");
          if(flag.equals("02")){
              Serializable serializable=bundle.getSerializable("list");//序列化
              lists=(List<StorageOutGoodsVO>)serializable;
          }else {
              Serializable serializable=bundle.getSerializable("list");//序列化
              list =(List<GoodsType>)serializable;
          }
        MyActivityManage mam=MyActivityManage.getInstance();
        mam.pushOneActivity(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_will_add_goods_list);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        // The confirm button is hidden here, so items are returned by tapping a row.
        findViewById(R.id.confirm).setVisibility(View.GONE);
        listView=(ListView)findViewById(R.id.goods_list);
        // The price column is hidden for flags "02" and "03"; any other flag keeps it.
        if (flag.equals("02")){
            findViewById(R.id.goods_price).setVisibility(View.GONE);
        }else if(flag.equals("03")){
            findViewById(R.id.goods_price).setVisibility(View.GONE);
        }
        // The adapter matches whichever list initVarianles filled.
        if(list!=null){
            mflag="";
            mAddOtherGoodsTypeAdapter=new AddOtherGoodsTypeAdapter(context,flag);
            mAddOtherGoodsTypeAdapter.setItems(list);
            listView.setAdapter(mAddOtherGoodsTypeAdapter);
        }
        if(lists!=null){
            mflag="";
            mAddOtherStorageOutGoodsAdapter=new AddOtherStorageOutGoodsAdapter(context,flag);
            mAddOtherStorageOutGoodsAdapter.setItems(lists);
            listView.setAdapter(mAddOtherStorageOutGoodsAdapter);
        }
        EditText search_goods=(EditText)findViewById(R.id.search_goods);
        search_goods.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change builds a new adapter instead of updating the old one: non-empty text
                // shows the filtered items and records the text in mflag, while an empty box
                // restores the full list and resets mflag.
                if(flag.equals("02")){
                    if(s.toString().length()>0){
                        mflag=s.toString();
                        mAddOtherStorageOutGoodsAdapter=new AddOtherStorageOutGoodsAdapter(context,flag);
                        mAddOtherStorageOutGoodsAdapter.setItems(filters(s.toString()));
                        listView.setAdapter(mAddOtherStorageOutGoodsAdapter);
                    }else {
                        mflag="";
                        mAddOtherStorageOutGoodsAdapter=new AddOtherStorageOutGoodsAdapter(context,flag);
                        mAddOtherStorageOutGoodsAdapter.setItems(lists);
                        listView.setAdapter(mAddOtherStorageOutGoodsAdapter);
                    }
                }else {
                    if(s.toString().length()>0){
                        mflag=s.toString();
                        mAddOtherGoodsTypeAdapter=new AddOtherGoodsTypeAdapter(context,flag);
                        mAddOtherGoodsTypeAdapter.setItems(filter(s.toString()));
                        listView.setAdapter(mAddOtherGoodsTypeAdapter);
                    }else {
                        mflag="";
                        mAddOtherGoodsTypeAdapter=new AddOtherGoodsTypeAdapter(context,flag);
                        mAddOtherGoodsTypeAdapter.setItems(list);
                        listView.setAdapter(mAddOtherGoodsTypeAdapter);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position refers to the list the adapter currently shows, so the filter is
                // run again with mflag to rebuild that same list; e.g. with "scrap iron", "copper"
                // and "iron bar" and the search "iron", position 1 is "iron bar".
                if(flag.equals("02")){
                    if(mflag.equals("")){
                        confirms(lists.get(position));
                    }else {
                        confirms(filters(mflag).get(position));
                    }
                }else {
                    if(mflag.equals("")){
                        confirm(list.get(position));
                    }else {
                        confirm(filter(mflag).get(position));
                    }
                }
            }
        });

    }

    @Override
    protected void loadData() {

    }

    /***
     * 友盟来自动统计应用的时长
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private AddOtherStorageOutGoodsAdapter mAddOtherStorageOutGoodsAdapter;

    /***
     * 按物品名称包含的文字过滤
     */
    List<GoodsType> filter(String Str){
        // Keeps items whose name contains Str anywhere, case-sensitive, in their original order;
        // an empty Str keeps every item.
        List<GoodsType> tempList=new ArrayList<>();
        for(GoodsType g:list){
            if (g.getGoodsname().indexOf(Str)>-1){
                tempList.add(g);
            }
        }
        return tempList;
    }




    /**
     * Storage-out items, filled only when flag is "02".
     */
    List<StorageOutGoodsVO> lists;
    /**
     * Same substring match as filter, applied to the storage-out items.
     */
    List<StorageOutGoodsVO> filters(String Str){
        List<StorageOutGoodsVO> tempList=new ArrayList<>();
        for(StorageOutGoodsVO g:lists){
            if (g.getGoodsname().indexOf(Str)>-1){
                tempList.add(g);
            }
        }
        return tempList;
    }


    /**
     * Keeps items whose isdefault is exactly "1", so the confirm button can return every marked
     * item at once.
     */
    List<GoodsType> FilterStatus(List<GoodsType> goodsTypes){
        List<GoodsType> gList=new ArrayList<>();
        for (GoodsType g:goodsTypes){
            if(g.getIsdefault().equals("1")){
                gList.add(g);
            }
        }
        return gList;
    }

    /**
     * Wraps the single item in an ArrayList, which is Serializable, then broadcasts it under the
     * action and extra name "add_goodsType" and closes the screen.
     */
    void confirm(GoodsType goodsType){
            ArrayList<GoodsType> goodsTypes=new ArrayList<>();
            goodsTypes.add(goodsType);
                Intent intent = new Intent("add_goodsType");
                Bundle bundle = new Bundle();
                bundle.putSerializable("add_goodsType", goodsTypes);
                intent.putExtras(bundle);
                sendBroadcast(intent);
                finish();
    }


    /**
     * Same broadcast and extra name as confirm, carrying a StorageOutGoodsVO instead of a
     * GoodsType.
     */
    void confirms(StorageOutGoodsVO goodsType){
        ArrayList<StorageOutGoodsVO> goodsTypes=new ArrayList<>();
        goodsTypes.add(goodsType);
        Intent intent = new Intent("add_goodsType");
        Bundle bundle = new Bundle();
        bundle.putSerializable("add_goodsType", goodsTypes);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case  R.id.back:
                finish();
                break;
            case  R.id.confirm:
                    // The cast holds because FilterStatus builds an ArrayList; when no item is
                    // marked, a toast asks for at least one item and nothing is broadcast.
                    ArrayList<GoodsType> goodsTypes=(ArrayList<GoodsType>)FilterStatus(list);
                    if(goodsTypes!=null){
                        if(goodsTypes.size()>0){
                            Intent intent = new Intent("add_goodsType");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("add_goodsType", goodsTypes);
                            intent.putExtras(bundle);
                            sendBroadcast(intent);
                            finish();
                        }else {
                            Util.MyToast(context,"请至少选择一个物品");
                        }
                    }

                break;
        }
    }

}
