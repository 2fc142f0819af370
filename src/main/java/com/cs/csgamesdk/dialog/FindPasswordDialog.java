/*
 * Shows a password-recovery dialog where the user either picks a saved login from a history list
 * or types an account name and recovers it by phone or by security questions. initViews fills the
 * history list from locally stored accounts, and two tab handlers swap between that list and the
 * recovery form. The next button reads the typed name into the shared mUserName and branches on
 * the shared type field, which the method popup sets. With type 1 the code checks for a bound
 * phone, then fetches user info and opens MobileFindDialog; any other type fetches security
 * questions and opens QuestionFindDialog. Each later request is started only inside the previous
 * request's onResponse, so the server calls always run in that order.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.adapter.LoginAccountAdapter;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.Find;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.CheckBindMobileResponse;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.SendFindPasswordSmsResponse;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.AuthCodeTimer;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.popupwindow.MultiFindPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 忘记密码对话框
 */
@Content("cs_dialog_find_password")
public class FindPasswordDialog extends AbsDialog {

    @ViewField("iv_back")
    ImageView ivBack;
    @ViewField("ll_find_account")
    LinearLayout ll_find_account;
    @ViewField("layout_find_pass_mobile")
    LinearLayout layout_find_pass_mobile;
    @ViewField("cs_tv_find_pass_mobile")
    TextView cs_tv_find_pass_mobile;
    @ViewField("view2")
    View view2;
    @ViewField("view3")
    View view3;
    @ViewField("lv_account")
    ListView lv_account;
    @ViewField("cs_tv_find_pass_history")
    TextView cs_tv_find_pass_history;
    @ViewField("ll_find_method")
    LinearLayout ll_find_method;
    @ViewField("et_find_username")
    EditText et_find_username;
    @ViewField("et_find_method")
    TextView et_find_method;

    /**
     * Account name sent in every request. It is set by the constructor, replaced with the raw
     * typed text by next(), and replaced again with the trimmed text by checkBindMobile().
     */
    private String mUserName;
    private Context mContext;
    /**
     * Starts at 1, so the phone path is used until the user picks a method in the popup, where
     * multiAccountShow overwrites it with Find.getType().
     */
    private int type = 1;//找回密码的方式（1：手机找回，其他：密保找回）

    private LoginAccountAdapter mAdapter;
    private AuthCodeTimer timer;
    private CSCallback<LoginResponse> mCallback;

    public FindPasswordDialog(Context context, String userName) {
        super(context, 0.8240741F);
        mContext = context;
        mUserName = userName;
    }

    public void setCallback(CSCallback<LoginResponse> callBack) {
        this.mCallback = callBack;
    }

    @Override
    protected void initViews() {
        ivBack.setVisibility(View.VISIBLE);
        // Reads the saved login history under the key csloginhistory.
        List<Account> allAccounts = CommonUtil.getAllAccount("csloginhistory");
        List<Account> list = new ArrayList<>();
        // With no stored history the method returns before any adapter is set, so lv_account stays
        // empty.
        if (allAccounts == null) {
            return;
        }
        // Reverses the stored order so the cap below keeps entries from the end of the stored
        // list. For example, with 15 matching entries stored as a1..a15, the list shows a15 down
        // to a6.
        Collections.reverse(allAccounts);
        int i = 0;
        for (Account account : allAccounts) {
            String accountGameId = account.getGameid(); // 账号记录的gameid
            // An account is kept only if it has a game id equal to the current game's id and a
            // non-empty password. If mGameParams is null, nothing is kept.
            if (!TextUtils.isEmpty(accountGameId) && CSGameSDK.mGameParams != null) {
                if (accountGameId.equals(CSGameSDK.mGameParams.getGameId())) {
                    // i counts accepted accounts, so at most 10 are shown. Later matches are still
                    // visited but skipped.
                    if (i < 10 && !TextUtils.isEmpty(account.getPassword())) {
                        list.add(account);
                        i++;
                    }
                }
            }
        }

        mAdapter = new LoginAccountAdapter(mContext, list); // 实例化一个adapter
        lv_account.setAdapter(mAdapter);
    }

    @Click("iv_back")
    private void back(View v) {
        this.dismiss();
    }

    @Click("iv_login_kefu")
    private void service(View v) {
        Intent intent = new Intent(mContext, CSServerActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Switches to the recovery-form tab: shows the form and view2, hides the history list and
     * view3, colors this tab red and returns the history tab to black.
     */
    @Click("cs_tv_find_pass_mobile")
    private void findPwd(View v) {
        layout_find_pass_mobile.setVisibility(View.VISIBLE);
        lv_account.setVisibility(View.GONE);
        cs_tv_find_pass_mobile.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_text_red")));
        view2.setVisibility(View.VISIBLE);
        cs_tv_find_pass_history.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_text_black0")));
        view3.setVisibility(View.GONE);

    }

    /**
     * Mirror image of findPwd: shows the history list and view3, hides the form and view2, and
     * swaps the two tab colors.
     */
    @Click("cs_tv_find_pass_history")
    private void findHistory(View v) {
        lv_account.setVisibility(View.VISIBLE);
        layout_find_pass_mobile.setVisibility(View.GONE);
        cs_tv_find_pass_history.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_text_red")));
        view3.setVisibility(View.VISIBLE);
        cs_tv_find_pass_mobile.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_text_black0")));
        view2.setVisibility(View.GONE);
    }

    /**
     * 点击显示更多方式
     */
    @Click("img_find_method")
    private void moreMethod(View v) {

        multiAccountShow();
    }

    /**
     * An empty field stops here with a toast, before any request is made. The branch below uses
     * type as last chosen in the method popup.
     */
    @Click("btn_next")
    private void next(View v) {

        mUserName = et_find_username.getText().toString();
        if (TextUtils.isEmpty(mUserName)) {

            Toast.makeText(mContext, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }


        if (type == 1) {
            //根据手机找回密码
            checkBindMobile();
        } else {
            //根据密保找回密码
            checkMibao();
        }


    }

    /**
     * Asks the server for the account's security questions and hands them to QuestionFindDialog. A
     * name that fails isUserNameCorrect returns silently here, without the hint that
     * checkBindMobile shows.
     */
    private void checkMibao() {

        if (!CommonUtil.isUserNameCorrect(mUserName)) {
            return;
        }


        Map<String, Object> params = new HashMap<>();
        params.put("username", mUserName);
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, "https://api.sdkhost.example/User/mibaoQuestion", params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {

                JSONObject json = JSON.parseObject(response);

                // The questions dialog opens only when code is 1 and data holds at least one
                // entry. Any other code, or an empty array, shows the no-questions toast instead.
                int code = json.getInteger("code");
                JSONArray jsonArray = json.getJSONArray("data");
                LogUtil.d("jsonArray:" + jsonArray);
                if (code != 1 || jsonArray.size() <= 0) {

                    Toast.makeText(mContext, "该账号没有设置密保问题", Toast.LENGTH_SHORT).show();
                } else {
                    QuestionFindDialog questionFindDialog = new QuestionFindDialog(mContext, jsonArray, mUserName);
                    questionFindDialog.show();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }


    protected void processLogic() {

    }

    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "img_back")) {
            dismiss();
            return;
        }
        if (v.getId() == ResourceUtil.getId(mContext, "btn_mobilefindpwd_validatecode")) {
            return;
        }

        if (v.getId() == ResourceUtil.getId(mContext, "btn_register_register")) {
            return;
        }

        if (v.getId() == ResourceUtil.getId(getContext(), "cs_btn_find_pass_mobile")) {

        } else return;

    }

    /**
     * Re-reads the field trimmed, so surrounding spaces are dropped before validation and before
     * getUserInfo sends mUserName. The next step runs only when both code and is_bind_mobile are
     * "1"; otherwise the user is told no phone is bound. A name that fails the check gets a format
     * hint and no request is made.
     */
    private void checkBindMobile() {
        mUserName = et_find_username.getText().toString().trim();
        if (CommonUtil.isUserNameCorrect(mUserName)) {
            Map<String, Object> params = new HashMap<>();
            params.put("username", mUserName);
            CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, "https://api.sdkhost.example/user/checkBindMobile", params, null, new CSMasterHttpCallBack() {
                                                          @Override
                                                          public void onResponse(String response) {
                                                              CheckBindMobileResponse checkBindMobileResponse = JSON.parseObject(response, CheckBindMobileResponse.class);
                                                              if ("1".equals(checkBindMobileResponse.getCode()) && "1".equals(checkBindMobileResponse.getData().getIs_bind_mobile())) {
                                                                  getUserInfo();
                                                              } else {
                                                                  CommonUtil.showMessage(mContext, "没有绑定手机号");
                                                              }
                                                          }

                                                          @Override
                                                          public void onCancel() {

                                                          }
                                                      }
            );
        } else {
            CommonUtil.showMessage(mContext, "用户名4-20位字母 数字 下划线");
        }
    }

    /**
     * Runs only after checkBindMobile has seen a bound phone. It passes the returned mobile_raw
     * and the name to MobileFindDialog, which carries on with phone recovery.
     */
    private void getUserInfo() {
        // 签名与请求参数使用同一时间戳
        long time = System.currentTimeMillis();
        Map<String, Object> map = new HashMap<>();
        map.put("username", mUserName);
        map.put("time", time);
        // The sign is the MD5 of the name, then the time, then a fixed suffix, all joined as text.
        // For example, name abc at time 1000 hashes abc1000 followed by the suffix, so reordering
        // the parts changes the hash.
        map.put("sign", MD5.getMD5(mUserName + time + "#YOUR_SIGN_KEY"));
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, "https://api.sdkhost.example/user/userInfoByUserName", map, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {

                UserInfoResponse userInfoResponse = JSON.parseObject(response, UserInfoResponse.class);
                String mobile_raw = userInfoResponse.getData().getMobile_raw();
                MobileFindDialog mobileFindDialog = new MobileFindDialog(mContext, mobile_raw, mUserName);
                mobileFindDialog.show();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Requests a recovery SMS for mUserName. When code and is_send are both "1" it starts timer;
     * otherwise it shows the server's msg text.
     */
    private void sendValidateCodeToPhone() {
        Map<String, Object> params = new HashMap<>();
        params.put("username", mUserName);
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, "https://api.sdkhost.example/user/sendFindPasswordSms", params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                SendFindPasswordSmsResponse sendFindPasswordSmsResponse = JSON.parseObject(response, SendFindPasswordSmsResponse.class);
                if ("1".equals(sendFindPasswordSmsResponse.getCode()) && "1".equals(sendFindPasswordSmsResponse.getData().getIs_send())) {
                    CommonUtil.showMessage(mContext, "发送成功");
                    timer.start();
                } else {
                    CommonUtil.showMessage(mContext, sendFindPasswordSmsResponse.getMsg());
                }

            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 多种找回密码方式
     */
    private void multiAccountShow() {
        // Swaps the method row's background to cs_gray_bg1 while the popup is open; the dismiss
        // listener below puts cs_et_input back.
        ll_find_method.setBackground(mContext.getResources().getDrawable(
                ResourceUtil.getDrawableId(mContext, "cs_gray_bg1")));
        // A new popup is built on each click and given the row's current width, so the dropdown
        // matches the row it hangs under.
        MultiFindPopupWindow findPopupWindow = new MultiFindPopupWindow(getContext(), ll_find_method.getWidth());
        findPopupWindow.setOnItemClickListener(new MultiFindPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(Find find) {
                et_find_method.setText(find.getName());
                // Picking an item updates both the visible label and type, which next() reads to
                // choose the recovery path.
                type = find.getType();
            }
        });
        findPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // 弹框消失，恢复输入框背景
                        ll_find_method.setBackground(mContext.getResources().getDrawable(
                                ResourceUtil.getDrawableId(mContext, "cs_et_input")));
                    }
                });
        findPopupWindow.showAsDropDown(ll_find_method);
    }
}
