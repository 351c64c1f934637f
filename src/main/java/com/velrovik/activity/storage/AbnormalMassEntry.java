/*
 * Records a mass entry in three steps. The user picks a level from a server-supplied code list,
 * enters a weight, and submits both to the BLOCK001 service. Tapping the level row requests the
 * PaperLevel codes from CODE0001 and shows them in a dialog; choosing a row fills leaveName and
 * leaveNum and closes the dialog. Submitting requires a chosen level and sends leaveNum with the
 * weight, user id and center code. On success it opens BleCodeActivity with the returned number as
 * the code extra and finishes this screen.
 */
package com.velrovik.activity.storage;

import android.content.Context;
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
 *
 */
public class AbnormalMassEntry extends BaseActivity implements View.OnClickListener {
    private Context context;
    private String recyclecenter;
    /**
     * User id from the user_info preferences, sent as the first argument of the add request; empty
     * when unset.
     */
    private String rid;


    private TextView mass_entry_level;
    private EditText mass_entry_weigth;
    private Button mass_entry_btn;

    /**
     * Display name of the chosen level, used both for the label and as the check that a level was
     * picked.
     */
    private String leaveName;
    /**
     * Code of the chosen level; this, not the name, is what addMass sends.
     */
    private String leaveNum;
    private String weigth;
    /**
     * Current level dialog; each acceptDialogs call replaces it, and a row click dismisses it.
     */
    private Customdialog dialog;
    /**
     * List inside the latest dialog; it is assigned in acceptDialogs, so its adapter can only be
     * set after that call.
     */
    private ListView pop_recycler_lv;

    @Override
    protected void initVarianles() {
        this.context = this;
        recyclecenter = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("recyclecenter", "");
        rid = getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userid", "");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_normal_mass_entry);
        ((TextView) findViewById(R.id.content_title)).setText("包块信息补录");
        mass_entry_level = (TextView) findViewById(R.id.mass_entry_level);
        mass_entry_weigth = (EditText) findViewById(R.id.mass_entry_weigth);
        mass_entry_btn = (Button) findViewById(R.id.mass_entry_btn);

        mass_entry_btn.setOnClickListener(this);
        findViewById(R.id.mass_entry_ll).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }

    private void acceptDialogs(String message) {
        // Inflated with a null parent because the view goes into the dialog, not into this
        // activity's layout.
        View view = (LayoutInflater.from(context).inflate(R.layout.pop_recycler, null));
        pop_recycler_lv = (ListView) view.findViewById(R.id.pop_recycler_lv);

        dialog = new Customdialog(context).new Builder(context)
                .setTitle(message)
                .setContentView(view)
                .create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.mass_entry_ll:
                JSONObject jsonObject = JsonObjectService.getCode("PaperLevel");
                getPaperLevel(jsonObject);
                break;
            case R.id.mass_entry_btn:
                weigth = mass_entry_weigth.getText().toString().trim();
                // Rejects a missing, empty or literal "null" level name. Only the level is
                // checked; the trimmed weight is sent as entered.
                if (leaveName != null && !"".equals(leaveName) && !"null".equals(leaveName)) {
                    addMass();
                } else {
                    Toast.makeText(context, "请选择包块等级", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void addMass() {
        // Builds the body from the user id, level code, weight, the fixed value 02 and the center
        // code.
        JSONObject jsonObject = JsonObjectService.addMass(rid, leaveNum, weigth, "02", recyclecenter);
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.service.example/userservice/service/BLOCK001"), jsonObject, new RequestCallback() {

                @Override
                public void onSuccess(String content) {
                    Log.e("Tag", "新增包块信息：" + content);
                    closeDialog();
                    // The uid parsed from the reply becomes the code extra, and finish removes
                    // this form so pressing back does not return to it.
                    String number = JsonArrayService.getUid(content);
                    Intent intent = new Intent(context, BleCodeActivity.class);
                    intent.putExtra("code", number);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFail(String resultCode, String errorMsg) {
                    closeDialog();
                    String reStr = Util.checkResult(resultCode, errorMsg);
                    if (!"".equals(reStr)) {
                        Toast.makeText(context, reStr, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void getPaperLevel(JSONObject jsonObject) {
        try {
            PacHttpClient.invokeRequest(this, new URL("http://www.service.example/userservice/service/CODE0001"), jsonObject, new RequestCallback() {

                @Override
                public void onSuccess(String content) {
                    Log.e("Tag", "获取纸板等级：" + content);
                    closeDialog();
                    List<PaperLevelVO> list = JsonArrayService.getPaperLever(content);
                    if (list != null) {
                        // The dialog is created first because that call assigns pop_recycler_lv,
                        // which the next line fills.
                        acceptDialogs("选择出库等级");
                        pop_recycler_lv.setAdapter(new PaperLevelAdapter(list));
                    } else {
                        closeDialog();
                        Toast.makeText(context, "数据解析错误", Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFail(String resultCode, String errorMsg) {
                    closeDialog();
                    String reStr = Util.checkResult(resultCode, errorMsg);
                    if (!"".equals(reStr)) {
                        Toast.makeText(context, reStr, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed adapter for the level list whose data never changes after creation, so observer
     * registration does nothing. Rows report themselves disabled, so selection goes through the
     * per-row click listener instead of list item clicks.
     */
    private class PaperLevelAdapter implements ListAdapter{
        private List<PaperLevelVO> stateList;

        PaperLevelAdapter(List<PaperLevelVO> stateList){
            this.stateList = stateList;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public int getCount() {
            return stateList.size();
        }

        @Override
        public Object getItem(int position) {
            return stateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the item's hashCode; hasStableIds returns false, so the list does not
            // count on them staying the same.
            return stateList.get(position).hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            // A recycled row keeps its ViewHolder in its tag, which spares the findViewById
            // lookups.
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_pop, null);

                viewholder.item_pop_show = (TextView) convertView.findViewById(R.id.item_pop_show);
                viewholder.item_pop_ll = (LinearLayout) convertView.findViewById(R.id.item_pop_ll);

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            viewholder.item_pop_show.setText(stateList.get(position).getCodecname());

            // A new listener is set on every bind because a recycled row may still hold the
            // listener for an earlier position.
            viewholder.item_pop_ll.setOnClickListener(new LevelOnItemClickListeners(stateList, position));
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            // Reports non-empty even for an empty list, so the ListView never switches to an empty
            // view.
            return false;
        }
    }

    /**
     * Per-row click handler holding the list and the index it was bound to.
     */
    class LevelOnItemClickListeners implements View.OnClickListener {
        int position;
        List<PaperLevelVO> stateList;

        LevelOnItemClickListeners(List<PaperLevelVO> stateList, int position) {
            this.position = position;
            this.stateList = stateList;
        }

        @Override
        public void onClick(View view) {
            // Stores the row's name for display and validation and its code for the add request,
            // then closes the dialog opened in acceptDialogs.
            leaveName = stateList.get(position).getCodecname();
            leaveNum = stateList.get(position).getCodecode();
            mass_entry_level.setText(leaveName);
            dialog.dismiss();
        }
    }

    class ViewHolder {
        TextView item_pop_show;
        LinearLayout item_pop_ll;
    }
}
