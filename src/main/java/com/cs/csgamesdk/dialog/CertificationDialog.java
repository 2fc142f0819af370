/*
 * Real-name verification popup. The player enters a name and an ID number; the code checks the ID
 * format locally, then posts it along with the stored access token and the game id. On a success
 * code it records the verified state and the age, fires two follow-up requests whose results land
 * in shared preferences asynchronously, and then routes to the next screen. That next screen is
 * the WeChat binding page, the minor-block notice or the success dialog. setParams must be called
 * before show(), because initViews reads showTime and forceOpen only once, during onCreate.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.CertificationResponse;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CSFloatWebview;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.AccountManagerDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Content(value = "cs_dialog_rename")
public class CertificationDialog extends AbsDialog {
    private Context mContext;
    @ViewField(value = "et_name")
    private EditText et_name;
    @ViewField(value = "et_idcard")
    private EditText et_idcard;
    @ViewField(value = "textview")
    TextView textView;
    @ViewField(value = "iv_back")
    ImageView iv_back;
    /**
     * Seconds before the dialog dismisses itself; -1 turns the timer off.
     */
    private int showTime = -1;
    /**
     * Only the value from_red_bag changes behavior: it sends a successful verification to the
     * WeChat binding page.
     */
    private String mFromFlag;
    private boolean isCertf;
    /**
     * A value of 1 means verification is forced: the back key is ignored and no auto-dismiss timer
     * starts. It is set to 0 after a successful check.
     */
    private int forceOpen;

    public CertificationDialog(Context context, float scale, String fromFlag) {
        // The height-to-width ratio is fixed at 1424/1728, about 0.824.
        super(context, 1424 / 1728.0f);
        this.mContext = context;
        this.mFromFlag = fromFlag;

    }

    /**
     * Call this before show(); initViews reads these values during onCreate, so changes made later
     * do not affect the timer.
     */
    public void setParams(int showTime, boolean isCertf, int forceOpen) {
        this.showTime = showTime;
        this.isCertf = isCertf;
        this.forceOpen = forceOpen;
    }


    @Override
    protected void initViews() {
        iv_back.setVisibility(View.VISIBLE);
        // Example: showTime 5 with forceOpen 0 dismisses the dialog after 5000 ms. The handler
        // posts to the main looper, so dismiss runs on the UI thread.
        if (showTime != -1 && forceOpen == 0) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, showTime * 1000);
        }

        SpannableString spannableString = new SpannableString("*尊敬的玩家： \n根据国家《防止未成年人沉迷网络游戏的通知》规定，游戏用户需要使用有效身份证件进行实名认证");
        // The range 0 to 1 colors only the leading asterisk red, with the underline suppressed.
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_text_red")));
                ds.setUnderlineText(false);
            }
        }, 0, 1, 1);


        // The range 13 to 30 covers the bracketed notice title, from 《 through 》, drawn in black;
        // any edit to the text must shift these offsets.
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "cs_text_black")));
                ds.setUnderlineText(false);
            }
        }, 13, 30, 1);

        textView.setText(spannableString);

    }

    @Click(value = "bt_submit")
    private void submit(View view) {
        checkCertf();
    }

    @Click(value = "iv_back")
    private void back(View view) {
        // Leaving this dialog counts as logging out: the game listener is told, the float menu is
        // hidden, and the heartbeat runnable is removed.
        dismiss();
        //点击返回则退出登录
        if (CSGameSDK.listener != null) {
            CSGameSDK.listener.onLogout();
            FloatMenuManager.getInstance().hideFloatMenu();
        }
        //退出游戏登录，移除心跳
        if (CSGameSDK.mainThreadCheckHandler != null) {
            CSGameSDK.mainThreadCheckHandler.removeCallbacks(CSGameSDK.checkTimeRunnable);
        }
    }

    @Click(value = "iv_login_kefu")
    private void service(View view) {
        Intent intent = new Intent(mContext, CSServerActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * An empty name or ID shows one toast and a malformed ID shows another; only input with both
     * fields present and a well-formed ID reaches the network call.
     */
    private void checkCertf() {
        String username = et_name.getText().toString();
        String idcard = et_idcard.getText().toString();
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(idcard)) {
            if (isIDCard(idcard)) {
                checkIdCard(username, idcard);
            } else {
                Toast.makeText(getContext(), "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "请输入姓名或身份证", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isIDCard(String string) {
        if (TextUtils.isEmpty(string)) return false;
        // 18-character form: a six-digit area code starting with 1-9, a year beginning 18, 19, 2x
        // or 3x, a month from 01 to 12, a day pattern, three digits, then a digit or X. Only the
        // shape is matched.
        String regEx1 = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)"; // 正则表达式
        // 15-character form: the same area code, a two-digit year, month and day, then two digits
        // and a final digit or X.
        String regEx2 = "(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)"; // 正则表达式
        return (string.matches(regEx1) || string.matches(regEx2));
    }

    private void checkIdCard(String username, String idcard) {
        Map<String, Object> map = new HashMap<>();
        // An empty token is sent if nothing has been stored under accessToken.
        map.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
        map.put("real_name", username);
        map.put("id_card", idcard);
        map.put("game_id", CSGameSDK.mGameParams.getGameId());
        CS93GameSDKMasterAsyTask asyMaster = CS93GameSDKMasterAsyTask.newInstance();
        asyMaster.doPost(getContext(), "https://api.gamesdk.example/nppa/antiaddict/realNameAuth", map, "正在实名认证...", new CSMasterHttpCallBack() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onResponse(String response) {
                CertificationResponse data = JSON.parseObject(response, CertificationResponse.class);
                // Codes 1 and 2 both count as verified; any other code shows the server's msg to
                // the player.
                if ("1".equals(data.getCode()) || "2".equals(data.getCode())) {
                    //存储用户是否绑定了身份证信息，绑定了为1
                    SharedPreferenceUtil.savePreference(getContext(), "is_real_name", "1");

                    LogUtil.d("data:" + data.getData().getAge());
                    // This age decides the routing below; the userInfo response may overwrite
                    // cs_user_age later, but it does not change that decision.
                    int age = data.getData().getAge();
                    SharedPreferenceUtil.savePreference(getContext(), "cs_user_age", age);
                    Map map = new HashMap<>();
                    map.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
                    // Neither follow-up post is awaited: routing continues at once, and their
                    // results only update preferences.
                    CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.gamesdk.example/user/userInfo", map, null, new CSMasterHttpCallBack() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onResponse(String response) {
                            UserInfoResponse userInfoResponse = JSON.parseObject(response, UserInfoResponse.class);
                            // A non-empty id_card stores the returned age and ID number; an empty
                            // one resets the stored age to 0.
                            if (userInfoResponse.getCode().equals("1")) {
                                if (!TextUtils.isEmpty(userInfoResponse.getData().getId_card())) {
                                    //存储用户的年龄和身份证号
                                    LogUtil.d("set age:" + userInfoResponse.getData().getAge());
                                    SharedPreferenceUtil.savePreference(getContext(), "cs_user_age", userInfoResponse.getData().getAge());
                                    SharedPreferenceUtil.savePreference(getContext(), "cs_user_IdCard", userInfoResponse.getData().getId_card());
                                } else {
                                    SharedPreferenceUtil.savePreference(getContext(), "cs_user_age", 0);
                                }
                            }
                        }
                    });
                    Map parmas = new HashMap();
                    parmas.put("game_id", CSGameSDK.mGameParams.getGameId());
                    parmas.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "accessToken", ""));
                    CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.gamesdk.example/nppa/antiaddict/antiAddictionConfig", parmas, null, new CSMasterHttpCallBack() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if ("1".equals(jsonObject.optString("code"))) {
                                    // optInt yields 0 when gameTime is absent, so 0 is what gets
                                    // stored in that case.
                                    int game_time = jsonObject.optJSONObject("data").optInt("gameTime");
                                    SharedPreferenceUtil.savePreference(getContext(), "cs_game_time", game_time);
                                    String antiAddictionOpen = jsonObject.optJSONObject("data").optString("antiAddictionOpen");
                                    SharedPreferenceUtil.savePreference(getContext(), "antiAddictionOpen", antiAddictionOpen);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Red-bag flow: this dialog closes and the WeChat binding page opens; the
                    // account manager appears only when that page is dismissed. The method returns
                    // here, skipping the age check.
                    if ("from_red_bag".equals(mFromFlag)) {
                        CertificationDialog.this.dismiss();
                        CSFloatWebview csFloatWebview = new CSFloatWebview(getContext(), Constant.SDK_RED_BAG_BIND_WECHAT_URL);
                        csFloatWebview.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                AccountManagerDialog accountManagerDialog = new AccountManagerDialog(getContext());
                                accountManagerDialog.show();
                            }
                        });
                        csFloatWebview.show();
                        return;
                    }
                    // 从noadultBangamePop参数中获取值
                    String noadultBangamePop = PrivacyBean.getInstance().getData().getNoadultBangamePop();

                    LogUtil.d("get age:" + age);
                    // Example: age 16 with the flag set to 1 opens the minor-block notice, while
                    // age 16 with the flag set to 0, or age 18 with either flag, gets the success
                    // dialog.
                    if (noadultBangamePop.equals("1") && age < 18) {
                        //如果key值为1 && 18岁以下，则显示关闭游戏页面。
                        CertificationDialog.this.dismiss();
                        CertificationNotAgeDialog certificationDialog = new CertificationNotAgeDialog(getContext());
                        certificationDialog.show();
                    } else {
                        // Records the success popup as an app behavior event before showing it.
                        AppUtil.appBehavior("9", "实名成功弹窗", "");
                        CertificationDialog.this.dismiss();
                        CertificationSuccDialog certificationDialog = new CertificationSuccDialog(getContext());
                        certificationDialog.show();
                    }
                    // Clearing the flag lets onBackPressed pass the key through again.
                    forceOpen = 0;//显示为关闭状态
                } else {
                    CommonUtil.showMessage(getContext(), data.getMsg());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While verification is forced, the back key is swallowed and the dialog stays open.
        if (forceOpen == 1) {
            return;
        }
        super.onBackPressed();
    }
}
