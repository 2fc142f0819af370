/*
 * Resets an account password through a security question. The question list passed in as a
 * JSONArray fills a drop-down popup that writes the chosen question into its field. submit checks
 * the inputs and posts username, question, answer and new password to the find-password endpoint
 * with find_type 2. On a response code of 1 it stores the new password locally, broadcasts it to
 * this app's package, closes the dialog and shows a success message.
 */
package com.cs.csgamesdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.util.annotations.CheckedChange;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.popupwindow.MultiQuestionPopupWindow;

import java.util.HashMap;
import java.util.Map;

@Content("cs_dialog_question_find")
public class QuestionFindDialog extends AbsDialog {

    @ViewField("iv_back")
    private ImageView iv_back;

    @ViewField("et_mobile")
    private EditText mEtMobile;

    @ViewField("et_find_question")
    private EditText et_find_question;

    @ViewField("et_new_pwd")
    private EditText et_new_pwd;

    @ViewField("et_find_answer")
    private EditText et_find_answer;

    @ViewField("ll_question")
    private LinearLayout ll_question;

    private CSCallback<LoginResponse> mLoginCallback;

    /**
     * Handed unchanged to MultiQuestionPopupWindow each time the list is opened.
     */
    JSONArray data;

    /**
     * The account being reset; sent in the request, used for the local account update and put in
     * the broadcast.
     */
    private String mUserName;

    private Context mContext;


    public QuestionFindDialog(Context context, JSONArray data, String userName) {
        super(context,0.8240741f);
        this.mContext = context;
        this.data = data;
        this.mUserName = userName;
    }

    @Override
    protected void initViews() {
        // The back arrow is shown on this screen; tapping it only dismisses the dialog.
        iv_back.setVisibility(View.VISIBLE);
    }


    @Click("iv_back")
    private void back(View view){
        dismiss();
    }

    @Click("iv_login_kefu")
    private void service(View view){
        Intent intent = new Intent(mContext, CSServerActivity.class);
        mContext.startActivity(intent);
    }


    @CheckedChange("cbx_pwd")
    private void pwdChecked(CompoundButton buttonView, boolean isChecked){
        // Saves the show-password choice through SpConfig, then shows the new password as plain
        // text when checked and masked otherwise.
        SpConfig.storePwdState(mContext, isChecked);
        if (isChecked){
            et_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else {
            et_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }


    @Click("img_login_more")
    private void more(View view){
        // The question row turns grey while the popup is open and gets cs_et_input back in the
        // popup's dismiss listener.
        ll_question.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"cs_gray_bg1")));
        LogUtil.d("data11:" + data);
        // A new popup is built on each tap, as wide as the question row, and drops down beneath
        // it.
        MultiQuestionPopupWindow popupWindow = new MultiQuestionPopupWindow(getContext(),ll_question.getWidth(), data);
        popupWindow.setOnItemClickListener(new MultiQuestionPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String question) {
                // A null selection leaves the current question text unchanged.
                if (question != null){
                    et_find_question.setText(question);
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ll_question.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"cs_et_input")));
            }
        });
        popupWindow.showAsDropDown(ll_question);
    }

    @Click("btn_submit")
    private void submit(View view){

        String question = et_find_question.getText().toString();
        String password = et_new_pwd.getText().toString();
        String answer = et_find_answer.getText().toString();

        // Checks run in order: question, then new password, then the password format; the answer
        // is not checked and may be sent empty.
        if (TextUtils.isEmpty(question)){
            Toast.makeText(mContext, "请输入密保问题", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(password)){
            Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_SHORT).show();
        }else {
            boolean isCorrect = CommonUtil.isPasswordCorrect(password);

            // A password that fails CommonUtil.isPasswordCorrect shows the format message, and no
            // request is sent.
            if (!isCorrect) {
                CommonUtil.showMessage(mContext, "密码6-20位字母 数字 下划线");
                return;
            }

            Map<String,Object> params = new HashMap<>();
            params.put("username",mUserName);
            params.put("find_type","2");
            params.put("question",question);
            params.put("answer",answer);
            params.put("password_new",password);

            CS93GameSDKMasterAsyTask.newInstance().doPost(mContext,"https://api.game-platform.example/user/findPassword",params,"正在提交...", new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String result) {
                    // Only code 1 counts as success; any other code shows the server's msg and
                    // leaves the dialog open.
                    Response response = JSON.parseObject(result,Response.class);
                    if("1".equals(response.getCode())){
                        //更新本地账号密码
                        CommonUtil.updateLoginAccount(mUserName,password, "cslogin");
                        //发送passwordmodifyreceiver
                        Intent intent = new Intent("com.cs.csgamesdk.modifypasswordreceiver");
                        // setPackage limits the broadcast to receivers in this app's own package.
                        intent.setPackage(mContext.getPackageName());
                        intent.putExtra("userName",mUserName);
                        intent.putExtra("password", password);
                        mContext.sendBroadcast(intent);
                        //退出dilog
                        dismiss();
                        CommonUtil.showMessage(mContext,"密码设置成功");
                    }else{
                        CommonUtil.showMessage(mContext,response.getMsg());
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On back, the login callback, when set, is told of failure before the base class handles
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (mLoginCallback != null){
                mLoginCallback.onFailure();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
