/*
 * Shows device and game details as a two-column list of labels and values. loadViewLayout fills
 * keys with fixed labels, and getExtraParams collects the matching values from the device, the
 * package and CSGameSDK.mGameParams in the same order. The adapter pairs the two lists by position
 * when rows are drawn. The back image's click handler finishes the activity.
 */
package com.cs.csgamesdk.ui;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @类说明：账号信息查询
 */
public class AccountMsgActivity extends BaseActivity {

    private ListView lv_account_msg;
    /**
     * Parallel to keys: getCount uses values.size() while getView indexes both lists with the same
     * position, so they must keep equal length and matching order (twelve entries each here).
     */
    private List<String> values = new ArrayList<String>();
    private List<String> keys = new ArrayList<String>();
    private ImageView img_back;

    private AccountAdapter adapter;

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getId(mContext, "img_floatmenu_back")) {
            finish();
        }
    }

    @Override
    protected void findViewById() {
        lv_account_msg = (ListView) findViewById("lv_account_msg");
        img_back = (ImageView) findViewById("img_floatmenu_back");
        img_back.setOnClickListener(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_account_msg");
        // Lets the screen follow the sensor in any orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        // Label order must match the values.add order in getExtraParams; for example the first
        // label pairs with the OS string and the last with the game name.
        keys.add("设备系统");
        keys.add("设备model");
        keys.add("设备分辨率");
        keys.add("游戏version");
        keys.add("运营商");
        keys.add("SDK版本");
        keys.add("游戏包名");
        keys.add("游戏server");
        keys.add("设备标识");
        keys.add("游戏Id");
        keys.add("网络类型");
        keys.add("游戏别名");

    }

    @Override
    protected void processLogic() {
        // The adapter reads the lists when rows are drawn, so values only needs to be filled
        // before the list renders.
        adapter = new AccountAdapter();
        if (values != null) {
            lv_account_msg.setAdapter(adapter);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {
        String imei = DeviceManager.getInstance().getImei(this);
        String model = Build.MODEL; // 手机model
        String os = "Android" + " " + Build.VERSION.RELEASE;
        String netWorkType = NetWorkUtil.getNetworkType(this);
        String server = CSGameSDK.mGameParams.getDeveloperServer();
        String sdkVersion = "4";
        String packname = this.getPackageName();
        String gameId = CSGameSDK.mGameParams.getGameId();
        String gameName = CSGameSDK.mGameParams.getGame();
        String display = DevicesUtil.getDisplay(this);
        String operator = DevicesUtil.getCarrierType(this);
        // Concatenating with "" turns the version code into a String for the row.
        String gameVersion = "" + DevicesUtil.getVersionCode(this);

        // A missing or empty carrier is shown as "unknown"; no other value gets a default.
        if (operator == null || operator.equals("")) {
            operator = "unknown";
        }

        // Appended in label order; changing one list without the other shifts every pairing after
        // that point.
        values.add(os);
        values.add(model);
        values.add(display);
        values.add(gameVersion);
        values.add(operator);
        values.add(sdkVersion);
        values.add(packname);
        values.add(server);
        values.add(imei);
        values.add(gameId);
        values.add(netWorkType);
        values.add(gameName);


    }

    class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return values.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are built directly from the two lists, so no item object or stable id is
            // supplied.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call. The layout's two text views, found by name,
            // hold the label and the value.
            convertView = LayoutInflater.from(AccountMsgActivity.this).inflate(
                    ResourceUtil.getLayoutId(AccountMsgActivity.this, "cs_adapter_accountfind"), parent, false);
            TextView key = (TextView) convertView.findViewById(ResourceUtil.getId(AccountMsgActivity.this, "txt_accountfind_username"));
            TextView value = (TextView) convertView.findViewById(ResourceUtil.getId(AccountMsgActivity.this, "txt_accountfind_logintime"));
            key.setText(keys.get(position));
            value.setText(values.get(position));
            return convertView;
        }
    }
}
