/*
 * A screen for entering one block record, here meaning a grade and a weight in kilograms, and
 * sending it to the backend. Tapping the grade row requests the PaperLevel code table and, on
 * success, shows it in a picker dialog built by acceptDialogs and filled by PaperLevelAdapter.
 * Picking a row stores the grade name and code in activity fields through
 * LevelOnItemClickListeners. The submit button stops with a toast unless a grade name has been
 * set, then asks for confirmation before addMass posts the record. On success addMass opens
 * BleCodeActivity with the returned number and closes this screen.
 */
package com.velrovik.activity.storage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.PacHttpClient;
import com.evtevia.RequestCallback;
import com.velrovik.R;
import com.velrovik.Util.Customdialog;
import com.velrovik.Util.Util;
import com.velrovik.activity.bleprint.BleCodeActivity;
import com.velrovik.activity.other.BaseActivity;
import com.velrovik.entity.PaperLevelVO;
import com.velrovik.jsonArray.JsonArrayService;
import com.velrovik.jsonArray.JsonObjectService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/**
 * 包块信息录入
 */
public class NormalMassEntry extends BaseActivity implements View.OnClickListener {
    private String recyclecenter;//回收中心
    private String rid;//领取用户
    private Context context;
    private TextView mass_entry_level;//包块等级
    private EditText mass_entry_weigth;//包块重量
    /**
     * Captured only when the submit button is pressed, so the confirmation text and the request
     * both use that snapshot rather than later edits.
     */
    private String weigth;//包块重量
    /**
     * Set together with leaveName only by LevelOnItemClickListeners; the code goes to the backend,
     * while the name is what the user sees and what the submit check tests.
     */
    private String leaveNum;//包块等级编号
    private String leaveName;//包块等级名称

    /**
     * Holds the most recent grade picker; each acceptDialogs call replaces it, and the item
     * listener dismisses whichever one is current.
     */
    private Customdialog dialog;
    private Button mass_entry_btn;
    /**
     * The list inside the current picker dialog; it stays null until acceptDialogs has run, so the
     * adapter can only be set after that call.
     */
    private ListView pop_recycler_lv;

    @Override
    protected void initVarianles() {
        context = this;
        // Both values are read once from the user_info preferences; an absent key yields an empty
        // string, which addMass then sends as is.
        recyclecenter = getSharedPreferences("user_info", MODE_PRIVATE).getString("recyclecenter", "");
        rid = getSharedPreferences("user_info", MODE_PRIVATE).getString("userid", "");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_normal_mass_entry);
        ((TextView) findViewById(R.id.content_title)).setText("包块信息录入");
        mass_entry_level = (TextView) findViewById(R.id.mass_entry_level);
        mass_entry_weigth = (EditText) findViewById(R.id.mass_entry_weigth);
        mass_entry_btn = (Button) findViewById(R.id.mass_entry_btn);
        mass_entry_btn.setOnClickListener(this);
        // The whole grade row starts the grade lookup, not only the label inside it.
        findViewById(R.id.mass_entry_ll).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Inflates a fresh list layout, wraps it in a titled Customdialog and shows it at once; the
     * caller fills the list afterwards through pop_recycler_lv.
     */
    private void acceptDialogs(String title) {
        View v = LayoutInflater.from(context).inflate(R.layout.pop_recycler, null);
        pop_recycler_lv = (ListView) v.findViewById(R.id.pop_recycler_lv);
        dialog = new Customdialog(context).
                new Builder(context).setTitle(title)
                .setContentView(v)
                .create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.mass_entry_ll://包块等级
                // A new request is sent on every tap, so the grade list is never cached between
                // openings.
                JSONObject jsonObjects = JsonObjectService.getCode("PaperLevel");
                getPaperLevel(jsonObjects);
                break;
            case R.id.mass_entry_btn://把包块信息录入后台
                weigth = mass_entry_weigth.getText().toString().trim();
                // Rejects null, empty and the literal text null, so the form cannot be submitted
                // until a grade has been picked from the list.
                if (leaveName == null || "".equals(leaveName) || "null".equals(leaveName)) {
                    Toast.makeText(context, "请选择包块等级", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Only the positive button leads to addMass, after dismissing this confirmation;
                // the negative button just closes it and leaves the form as it was.
                Customdialog customdialog = new Customdialog(context).
                        new Builder(context)
                        .setTitle("包块信息确认")
                        .setMessage("包块重量：" + weigth + "公斤\n" + "包块等级：" + leaveName)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                addMass();
                            }
                        }, true)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                customdialog.show();
                break;
            default:
                break;
        }
    }

    private void addMass() {
        // The request carries the user id, grade code, captured weight, a fixed "01" and the
        // recycle centre, all as strings.
        JSONObject jsonObject = JsonObjectService.addMass(rid, leaveNum, weigth, "01", recyclecenter);
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.backend.example/userservice/service/BLOCK001"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("Tag", "新增包块信息：" + result);
                    closeDialog();
                    // The new record's number is pulled from the raw response text and passed as
                    // the code extra; finish then removes this form, so going back does not return
                    // to it.
                    String number = JsonArrayService.getUid(result);
                    Intent intent = new Intent(context, BleCodeActivity.class);
                    intent.putExtra("code", number);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFail(String code, String message) {
                    closeDialog();
                    // checkResult turns the failure code and message into display text; an empty
                    // result means no toast is shown.
                    String reStr = Util.checkResult(code, message);
                    if (!"".equals(reStr))
                        Toast.makeText(context, reStr, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (MalformedURLException e) {
            // With a malformed URL no request goes out and the only trace is the printed stack
            // trace.
            e.printStackTrace();
        }
    }

    //获取纸板等级
    private void getPaperLevel(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.backend.example/userservice/service/CODE0001"), jsonObject, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("Tag", "获取纸板等级：" + result);
                    closeDialog();
                    // A null list means the response could not be parsed; an empty list still
                    // opens the dialog, just with no rows.
                    List<PaperLevelVO> list = JsonArrayService.getPaperLever(result);
                    if (list != null) {
                        // The dialog has to be created first because pop_recycler_lv is only
                        // assigned inside acceptDialogs.
                        acceptDialogs("选择出库等级");
                        pop_recycler_lv.setAdapter(new PaperLevelAdapter(list));
                    } else {
                        closeDialog();
                        Toast.makeText(context, "数据解析错误", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFail(String code, String message) {
                    closeDialog();
                    String reStr = Util.checkResult(code, message);
                    if (!"".equals(reStr))
                        Toast.makeText(context, reStr, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Minimal adapter over the fetched grades; observer registration is ignored, so the list is
     * shown as fetched and never refreshed. Every row reports itself disabled, so selection goes
     * through the click listener set on each row's layout in getView, not through the ListView.
     */
    private class PaperLevelAdapter implements ListAdapter {
        private List<PaperLevelVO> stateList;

        PaperLevelAdapter(List<PaperLevelVO> list) {
            this.stateList = list;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

        }

        @Override
        public int getCount() {
            return stateList.size();
        }

        @Override
        public Object getItem(int i) {
            return stateList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids come from each element's hashCode and are not declared stable.
            return stateList.get(i).hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolders;
            // Rows are inflated only when the ListView offers no recycled view; the ViewHolder
            // kept in the tag spares repeated findViewById calls on reuse.
            if (view == null) {
                viewHolders = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_pop, null);
                viewHolders.item_pop_show = (TextView) view.findViewById(R.id.item_pop_show);
                viewHolders.item_pop_ll = (LinearLayout) view.findViewById(R.id.item_pop_ll);
                view.setTag(viewHolders);
            } else {
                viewHolders = (ViewHolder) view.getTag();
            }
            viewHolders.item_pop_show.setText(stateList.get(i).getCodecname());
            // A new listener is attached on every bind, so a recycled row always selects the item
            // it currently shows; a row reused for item 3 selects item 3, not its earlier index.
            viewHolders.item_pop_ll.setOnClickListener(new LevelOnItemClickListeners(stateList, i));
            return view;
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int i) {
            return false;
        }
    }

    /**
     * Captures the list and position at bind time; a click copies that grade's name and code into
     * the activity fields, shows the name in the grade label and closes the current picker.
     */
    class LevelOnItemClickListeners implements View.OnClickListener {
        int position;
        List<PaperLevelVO> stateList;

        LevelOnItemClickListeners(List<PaperLevelVO> list, int pos) {
            this.position = pos;
            this.stateList = list;
        }

        @Override
        public void onClick(View v) {
            leaveName = stateList.get(position).getCodecname();
            leaveNum = stateList.get(position).getCodecode();
            mass_entry_level.setText(leaveName);
            dialog.dismiss();
        }
    }

    /**
     * Cached child views of one item_pop row, stored in that row's tag.
     */
    class ViewHolder {
        TextView item_pop_show;
        LinearLayout item_pop_ll;
    }
}
