/*
 * Sets a security question and answer for the account. initViews sets the title and calls
 * initData, which loads the available questions into the data array. The more button opens a popup
 * listing those questions, and a pick is written into tv_problem. confirm posts the question and
 * answer with the token. On code 1 it marks the question as bound in the LoginResponse singleton,
 * then replaces the content area with ProSuccFragment on the back stack.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.popupwindow.MultiQuestionPopupWindow;

import java.util.HashMap;
import java.util.Map;

@Content("cs_fragment_set_pro")
public class ProFragment extends AbsFragment {

    @ViewField("tv_problem")
    TextView tv_problem;

    @ViewField("et_answer")
    EditText et_answer;

    @ViewField("ll_pro_question")
    LinearLayout ll_pro_question;

    @ViewField("cs_tv_menu_title")
    TextView title;

    /**
     * This stays null until the question request answers, and multiAccountShow refuses to open the
     * popup while it is null or empty.
     */
    private JSONArray data;

    @Override
    protected void initViews() {
        title.setText("设置密保");

        initData();
    }

    private void initData() {

        Map<String, Object> params = new HashMap<>();
        // This request sends an empty parameter map, with no access token.
        CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, "http://api.sdkhost.example/User/mibaoQuestion", params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                int code = jsonObject.getInteger("code");
                // ProFragment.this is needed because the callback parameter named data hides the
                // field.
                ProFragment.this.data = jsonObject.getJSONArray("data");
                LogUtil.d("jsonArray:" + String.valueOf(ProFragment.this.data));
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

    @Click("btn_confirm")
    private void confirm(View view) {

        // The question comes from tv_problem, which the popup fills. Both values are trimmed, so
        // whitespace-only input counts as empty below.
        String question = tv_problem.getText().toString().trim();
        String answer = et_answer.getText().toString().trim();

        if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
            Toast.makeText(mActivity, "请输入密保问题和答案", Toast.LENGTH_SHORT).show();
            return;
        }


        Map<String, Object> params = new HashMap<>();
        params.put("access_token", SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
        params.put("question", question);
        params.put("answer", answer);
        CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, "https://api.sdkhost.example/user/setMiBao", params, null, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                int code = jsonObject.getInteger("code");
                // The code is read as a number here, so 1 means success.
                if (code == 1) {
                    // The flag "1" is stored in the shared login data so other screens reading
                    // LoginResponse see a bound question.
                    LoginResponse.getInstance().getData().setIs_bind_question("1");
                    // replace with addToBackStack puts the success screen in cs_ll_content, and
                    // back returns to this form.
                    getActivity().getFragmentManager().beginTransaction().replace(ResourceUtil.getId(getActivity(), "cs_ll_content"),
                            new ProSuccFragment(), null).addToBackStack(null).commit();
                } else {
                    Toast.makeText(mActivity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {

            }
        });


    }

    /**
     * 密保问题选择弹框
     */
    @Click("img_login_more")
    private void multiAccountShow(View v) {

        // A tap before the questions have loaded, or after an empty list, shows a toast instead of
        // an empty popup.
        if(data==null||data.size()==0){
            Toast.makeText(mActivity,"该账号没有设置密保问题",Toast.LENGTH_SHORT).show();
            return;
        }

        // The question box turns gray while the popup is open; onDismiss restores cs_et_input
        // whether or not a question was picked.
        ll_pro_question.setBackground(mActivity.getResources().getDrawable(ResourceUtil.getDrawableId(mActivity, "cs_gray_bg1")));

        // The popup gets the box's current width so the dropdown lines up under it.
        MultiQuestionPopupWindow pop = new MultiQuestionPopupWindow(mActivity, ll_pro_question.getWidth(), data);
        pop.setOnItemClickListener(new MultiQuestionPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String problem) {
                // A null selection leaves the current question text unchanged.
                if (problem != null) {
                    tv_problem.setText(problem);
                }
            }
        });

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ll_pro_question.setBackground(mActivity.getResources().getDrawable(ResourceUtil.getDrawableId(mActivity, "cs_et_input")));
            }
        });

        pop.showAsDropDown(ll_pro_question);//跟随问题框
    }


}
