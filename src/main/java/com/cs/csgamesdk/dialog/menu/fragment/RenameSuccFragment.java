/*
 * Result screen after real-name verification. initViews sets the title and shows the adult or
 * minor panel based on the age saved in preferences. It also shows the saved ID number and calls
 * getData, which fetches the two tip texts. The button opens GiftFragment in the same content
 * area.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

import java.util.HashMap;
import java.util.Map;

@Content("cs_fragment_rename_succ")
public class RenameSuccFragment extends AbsFragment {

    @ViewField("tv_id_card")
    TextView tv_id_card;

    @ViewField("tv_content")
    TextView tv_content;

    @ViewField("btn_fragment_rename")
    Button btn_fragment_rename;

    @ViewField("cs_tv_menu_title")
    TextView title;
    @ViewField("ll_adult")
    LinearLayout ll_adult;

    @ViewField("ll_not_age")
    LinearLayout ll_not_age;//不成年人

    @ViewField("tv_age")
    TextView tv_age;

    @Override
    protected void initViews() {
        title.setText("实名认证");
        // The default 0 means a missing age shows the minor panel. For example, age 17 hides
        // ll_adult, and age 18 or more hides ll_not_age.
        int age = (int) SharedPreferenceUtil.getPreference(mActivity, "cs_user_age",0 );
        String id_card = (String) SharedPreferenceUtil.getPreference(mActivity, "cs_user_IdCard","");
        if(age<18){
            ll_adult.setVisibility(View.GONE);
        }else {
            ll_not_age.setVisibility(View.GONE);
        }
        tv_id_card.setText("身份证号：" + id_card);

        getData();
    }
    /**
     * Posts with no parameters and reads adultAuthTip and juvenilesAuthTip from the data object of
     * the response.
     */
    private void getData() {
        Map<String, Object> params = new HashMap<>();
        CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, "http://api.sdkhost.example/Nppa/Antiaddict/tips", params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                JSONObject json = jsonObject.getJSONObject("data");
                String adultAuthTip = json.getString("adultAuthTip");
                String juvenilesAuthTip = json.getString("juvenilesAuthTip");


                // The adult tip goes into tv_age and the minor tip into tv_content; appending ""
                // turns each value into a String for setText.
                tv_age.setText(adultAuthTip+"");

                tv_content.setText(juvenilesAuthTip+"");

            }

            @Override
            public void onCancel() {

            }
        });

    }

    @Click("iv_back")
    private void back(View view) {
        getFragmentManager().popBackStack();
    }

    @Click("btn_fragment_rename")
    private void gift(View view) {
        GiftFragment fragment = new GiftFragment();
        switchFragment(fragment);
    }

    /**
     * replace with addToBackStack swaps the content area to the given fragment, and back returns
     * to this screen.
     */
    private void switchFragment(Fragment fragment) {
        getActivity().getFragmentManager().beginTransaction().replace(ResourceUtil.getId(getActivity(), "cs_ll_content"),
                fragment, null).addToBackStack(null).commit();
    }

}
