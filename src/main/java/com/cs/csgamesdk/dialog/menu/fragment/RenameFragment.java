/*
 * Real-name form: submit runs checkCertf, which requires both fields, checks the ID format with a
 * regex and only then calls checkIdCard. checkIdCard posts name, ID number, game id and access
 * token. It treats codes "1" and "2" as success: it saves is_real_name and the returned age to
 * preferences, sets the flag on the LoginResponse singleton and adds RenameSuccFragment, which
 * reads that saved age. Any other code shows the server's msg.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.CertificationResponse;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

import java.util.HashMap;
import java.util.Map;

@Content("cs_fragment_rename")
public class RenameFragment extends AbsFragment {

    @ViewField("et_name")
    EditText et_name;

    @ViewField("et_idcard")
    EditText et_idcard;

    @ViewField("cs_tv_menu_title")
    TextView title;

    @Override
    protected void initViews() {
        title.setText("实名认证");
    }

    @Click("iv_back")
    private void back(View view) {
        getFragmentManager().popBackStack();
    }


    @Click("btn_rename_submit")
    private void submit(View view) {
        checkCertf();
    }


    private void checkCertf() {

        // The inputs are not trimmed, so a stray space makes the ID fail the regex.
        String name = et_name.getText().toString();
        String idcard = et_idcard.getText().toString();

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)) {
            Toast.makeText(mActivity, "请输入姓名或身份证", Toast.LENGTH_SHORT).show();
            return;
        }

        if (isIDCard(idcard)) {
            checkIdCard(name, idcard);
        } else {
            Toast.makeText(mActivity, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 验证身份证是否正确
     */
    private boolean isIDCard(String idCard) {
        // Empty input returns false before the regex runs.
        if (TextUtils.isEmpty(idCard)) {
            return false;
        }
        // The first branch takes 18 characters: a nonzero digit and 5 more digits, a year starting
        // 18, 19, or 2 or 3 plus a digit, month 01–12, a day up to 31, three digits and a final
        // digit or X/x. The second branch takes 15 characters: six digits, a two-digit year,
        // month, day, two digits and a final digit or X/x. A 16- or 17-character input matches
        // neither.
        String regex = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)";
        return idCard.matches(regex);
    }


    /**
     * 提交实名认证
     */

    private void checkIdCard(String name, String idcard) {

        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
        params.put("real_name", name);
        params.put("id_card", idcard);
        params.put("game_id", CSGameSDK.mGameParams.getGameId());
        CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, "https://api.sdkhost.example/nppa/antiaddict/realNameAuth", params, "正在实名认证...", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String data) {
                // The body is parsed twice: the typed response supplies code and age, and the raw
                // JSONObject supplies msg for the failure toast.
                CertificationResponse response = JSON.parseObject(data, CertificationResponse.class);

                JSONObject jsonObject = JSONObject.parseObject(data);
                int code = jsonObject.getInteger("code");
                // Both "1" and "2" count as a passed check and take the same path.
                if ("1".equals(response.getCode()) || "2".equals(response.getCode())) {
                    //认证成功
                    SharedPreferenceUtil.savePreference(mActivity, "is_real_name", "1");//存储是否实名认证

                    LogUtil.d("data:" + response.getData().getAge());
                    int age = response.getData().getAge();
                    // The age is saved as an int under cs_user_age; RenameSuccFragment reads this
                    // key to choose between the adult and minor panels.
                    SharedPreferenceUtil.savePreference(mActivity, "cs_user_age", age);

                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));


                    SharedPreferenceUtil.savePreference(mActivity, "is_real_name", "1");
                    // Setting the flag on the shared login data lets other screens see the account
                    // as verified.
                    LoginResponse.getInstance().getData().setIs_real_name("1");
                    // add places the success screen in cs_ll_content on top of this form, with no
                    // back-stack entry.
                    getFragmentManager().beginTransaction().add(ResourceUtil.getId(mActivity, "cs_ll_content"),
                            new RenameSuccFragment()).commit();

                } else {
                    //提示失败原因
                    Toast.makeText(mActivity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

}
