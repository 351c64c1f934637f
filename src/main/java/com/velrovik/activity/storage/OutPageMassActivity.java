/*
 * Lists the storage blocks already loaded onto the vehicle for one outbound order and lets the
 * user open a block by tapping it or by scanning its QR code. It then lets the user submit the
 * block count to mark loading complete. The order comes from the intent or from saved state, and a
 * query by its sid is built once and reused for every pull-to-refresh. requestOrder replaces the
 * shared list and is the only place that enables the completion button. A scan is Base64-decoded
 * and has its first 45 characters dropped before the rest is used as a serial number lookup. Any
 * block found is opened in OutPageAddMass. Completion posts the block count, and the screen
 * finishes once the user acknowledges the result.
 */
package com.velrovik.activity.storage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.PacHttpClient;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.MyActivityManage;
import com.velrovik.Util.Util;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.adapter.StorageOutMassAdapter;
import com.velrovik.entity.StorageBlockVO;
import com.velrovik.entity.StorageOutPaperVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;
import com.velrovik.view.PullToRefreshLayout;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

public class OutPageMassActivity extends BaseActivity {
    private Context context;
    private ListView incomleteList;//出库列表
    /**
     * Stays null until a response parses successfully; it is shared by refresh, load-more, item
     * clicks and the completion button.
     */
    private List<StorageBlockVO> list;
    /**
     * Query by the order's sid, built in initViews and reused by every refresh, so it must exist
     * before the first refresh fires.
     */
    private JSONObject jsonObject;

    private StorageOutPaperVO order;
    private StorageOutMassAdapter mAdapter;
    private TextView none_data;
    private PullToRefreshLayout refreshableView; // 下拉刷新视图
    private Button out_storage_massed_btn;  //出库完成按钮
    /**
     * Matched in onActivityResult to recognise the scanner's result.
     */
    private int REQUEST_CODE = 111;


    @Override
    protected void initVarianles() {
        context = this;
        getSharedPreferences("user_info", Context.MODE_PRIVATE);
        order = (StorageOutPaperVO) getIntent().getSerializableExtra("order");
        MyActivityManage mam = MyActivityManage.getInstance();
        mam.pushOneActivity(this);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_out_page_mass);
        TextView content_title = (TextView) findViewById(R.id.content_title);
        content_title.setText("已装车包块");

        // The saved state takes precedence over the intent, since onSaveInstanceState stores the
        // order under the same key.
        if (savedInstanceState != null) {
            order = (StorageOutPaperVO) savedInstanceState.getSerializable("order");
        }
        incomleteList = (ListView) findViewById(R.id.incomleteson_list);
        refreshableView = (PullToRefreshLayout) findViewById(R.id.refreshable_view);
        none_data = (TextView) findViewById(R.id.none_data);

        refreshableView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                requestOrder(jsonObject);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                JSONObject jsonObject = null;
                if (list != null) {
                    int listSize = list.size();
                    // Load-more only goes ahead when the list holds a nonzero multiple of ten. For
                    // example, 7 or 15 items stop here and 10 or 20 items send a request. The
                    // request body is the same sid query as a refresh.
                    if (listSize < 10) {//初始化的个数是 10，如果数据不够10个则不加载更多
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    }
                    if (listSize % 10 != 0) { //所有的id除了10的倍数就是全部
                        pullToRefreshLayout.loadmoreFinish(0);
                        return;
                    }
                    JsonObjectService jsonArrayService = new JsonObjectService();
                    jsonObject = jsonArrayService.getMassList("sid", order.getSid());

                } else {
                    JsonObjectService jsonArrayService = new JsonObjectService();
                    jsonObject = jsonArrayService.getMassList("sid", order.getSid());
                }
                loadMoreOrder(jsonObject);
            }
        });

        JsonObjectService jsonArrayService = new JsonObjectService();
        jsonObject = jsonArrayService.getMassList("sid", order.getSid());

        incomleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intents = new Intent(context, OutPageAddMass.class);
                // The position indexes the same list that the adapter was built from, so the
                // tapped row and the block sent match.
                intents.putExtra("mass",list.get(position));
                intents.putExtra("sid",order.getSid());
                startActivity(intents);
            }
        });

        findViewById(R.id.out_storage_mass_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开二维码
                Intent intents = new Intent(context, CaptureActivity.class);
                // The scanner's result arrives in onActivityResult under REQUEST_CODE.
                startActivityForResult(intents, REQUEST_CODE);

            }
        });

        out_storage_massed_btn = (Button) findViewById(R.id.out_storage_massed_btn);
        // Kept disabled until requestOrder parses a response, which guarantees that list is
        // non-null when the click handler reads list.size().
        out_storage_massed_btn.setEnabled(false);
        out_storage_massed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交出库订单所有纸包信息数量到服务器
                if (list.size()>0) {
                    new Customdialog(context).new Builder(context)
                            .setTitle("包块出库确认")
                            .setMessage("你确定车上已经装满，共有 " + list.size() + " 块包块")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The block count is sent as text with status "06"; for
                                    // example, 12 blocks becomes "12". All other fields are passed
                                    // as null.
                                    JSONObject jsonObject = JsonObjectService.updateStorageOutPaper(order.getSid(), null, null, list.size() + "", "06", null, null, null);//添加状态
                                    setStorageOutPaper(jsonObject);
                                }
                            }, true)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }else{
                    Toast.makeText(context,"车上还未装包块",Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("order", order);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code or with no data are ignored.
        if (requestCode == REQUEST_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }

            // 1: scan succeeded, 2: scan failed
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");

                String code = null;
                try {
                    // A null scan, invalid Base64 or a decoded string shorter than 45 characters
                    // throws; the catch turns all of these into the "cannot recognise" toast.
                    String str = new String(Base64.decode(result.getBytes(), Base64.DEFAULT));
                    code = str.substring(45);
                    getMass(code);
                } catch (Exception e) {
                    Toast.makeText(context, "该二维码不可以识别", Toast.LENGTH_SHORT).show();
                }
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(context, "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void getMass(String code) {

        Log.e("包块数", "code：" + code);

        JsonObjectService jsonArrayService = new JsonObjectService();
        // Looks up by serial number on the same endpoint that lists the order's blocks.
        JSONObject jsonObjects = jsonArrayService.getMassList("serialnumber", code);
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-service.example/userservice/service/BLOCK004"), jsonObjects, new RequestCallback() {
                @Override
                public void onSuccess(String s) {
                    List<StorageBlockVO> lists = JsonArrayService.getMassList(s);
                    Log.e("Tag", "包块信息：" + s);
                    // A null parse means the response could not be read, an empty list means no
                    // such block, and otherwise only the first match is opened.
                    if (lists != null) {
                        if (lists.size() > 0) {
                            Intent intents = new Intent(context, OutPageAddMass.class);
                            intents.putExtra("mass", lists.get(0));
                            intents.putExtra("sid", order.getSid());
                            startActivity(intents);
                        } else {
                            Toast.makeText(context, "该包块不存在", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "解析数据错误", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(String s, String s1) {
                    String str = Util.checkResult(s, s1);
                    if (!("").equals(str)) {
                        Util.MyToast(context, str);
                    }
                }
            });
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void loadData() {

    }

    private void requestOrder(JSONObject jsonObject) {
        // Disabled while the request runs; it is only re-enabled when the response parses, so a
        // failure or bad data keeps completion blocked.
        out_storage_massed_btn.setEnabled(false);
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-service.example/userservice/service/BLOCK004"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.e("Tag", "用户订单列表：" + s);
                    // The refresh animation is stopped on both success and failure.
                    if (refreshableView != null) {
                        refreshableView.refreshFinish(0);
                    }
                    List<StorageBlockVO> parsed = JsonArrayService.getMassList(s);
                    if (parsed != null) {
                        // The parsed list replaces the previous one rather than being merged into
                        // it.
                        list = parsed;
                        out_storage_massed_btn.setEnabled(true);
                        // With no blocks, the empty-state text replaces the list view.
                        if (list.size() > 0) {
                            mAdapter = new StorageOutMassAdapter(context, "");
                            mAdapter.setItems(list);
                            incomleteList.setAdapter(mAdapter);
                            none_data.setVisibility(View.GONE);
                            refreshableView.setVisibility(View.VISIBLE);

                        } else {
                            none_data.setVisibility(View.VISIBLE);
                            refreshableView.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(context, "解析数据失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFail(String s, String s1) {
                    if (refreshableView != null) {
                        refreshableView.refreshFinish(0);
                    }
                    String reStr = Util.checkResult(s, s1);
                    if (!("").equals(reStr)) {
                        Toast.makeText(context, reStr, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void loadMoreOrder(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-service.example/userservice/service/BLOCK004"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String s) {
                    if (refreshableView != null) {
                        refreshableView.loadmoreFinish(0);
                    }
                    List<StorageBlockVO> tempList = JsonArrayService.getMassList(s);
                    // Unparseable data ends load-more quietly and leaves the current list
                    // untouched.
                    if (tempList == null) {
                        return;
                    }
                    if (list == null) {
                        list = tempList;
                    } else {
                        // The existing list object is emptied and refilled with the response, so
                        // it ends up holding only what this request returned.
                        list.clear();
                        list.addAll(tempList);
                    }

                    mAdapter = new StorageOutMassAdapter(context, "");
                    mAdapter.setItems(list);
                    incomleteList.setAdapter(mAdapter);
                }

                @Override
                public void onFail(String s, String s1) {
                    if (refreshableView != null) {
                        refreshableView.loadmoreFinish(0);
                    }
                    String reStr = Util.checkResult(s, s1);
                    if (!("").equals(reStr)) {
                        Toast.makeText(context, reStr, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A refresh is started on every start, so coming back from OutPageAddMass reloads the
        // blocks.
        refreshableView.autoRefresh();
        Log.e("Tag", "name");
    }

    private void setStorageOutPaper(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.recycle-service.example/userservice/service/SOUT0013"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String s) {
                    closeDialog();
                    Log.e("Tag", "数据提交成功");
                    new Customdialog(context).new Builder(context)
                            .setTitle("提示")
                            .setMessage("包块录入完成")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }, true)
                            .setCancelable(false)
                            .create().show();
                }

                @Override
                public void onFail(String s, String s1) {
                    // On failure the screen stays open so that completion can be submitted again.
                    closeDialog();
                    Log.e("Tag", "数据提交失败");
                    String str = Util.checkResult(s, s1);
                    if (!("").equals(str)) {
                        Util.MyToast(context, str);
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
