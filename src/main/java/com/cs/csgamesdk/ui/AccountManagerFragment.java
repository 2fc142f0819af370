/*
 * Account settings screen that runs inside BaseFragment's create sequence. processLogic posts the
 * saved access token to the user-info endpoint and, on success, caches avatar, user name, mobile
 * and ID card in fields. onClick dispatches on the clicked view's id: it opens the password dialog
 * with the cached values, shows a notice for phone binding, runs logout, or opens the real-name
 * dialog. Because the request is asynchronous, the cached fields stay null if a row is tapped
 * before a successful response arrives.
 */
package com.cs.csgamesdk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.dialog.CertificationDialog;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.ModifyPasswordDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * @类说明：个人信息
 */
public class AccountManagerFragment extends BaseFragment {

    private RelativeLayout mRlayoutModifyPassword;
    private RelativeLayout mRlayoutBindPhone;
    private RelativeLayout mRlayoutRealname;
    private Button mBtnLoginOut;

    private TextView tv_version_name;

    private AccountManagerListener accountManagerListener;
    private String avatar;
    private String userName;
    private String mobile;
    private String idCard;

    public void setAccountManagerListener(AccountManagerListener listener) {
        this.accountManagerListener = listener;
    }

    public interface AccountManagerListener {
        void onLogoutListener();
    }

    @Override
    protected void findViewById() {
        // Ids are resolved by name through BaseFragment.findViewById(String), which only works
        // after BaseFragment has inflated mContentView; it calls this hook right after inflation.
        mRlayoutModifyPassword = (RelativeLayout) findViewById("rlayout_accountmanager_modifypassword");
        mRlayoutBindPhone = (RelativeLayout) findViewById("rlayout_accountmanager_bindphone");
        mBtnLoginOut = (Button) findViewById("btn_accountmanager_loginout");
        tv_version_name = (TextView) findViewById("tv_version_name");
        mRlayoutRealname = (RelativeLayout) findViewById("rlayout_accountmanager_realname");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_fragment_account_manager");
    }

    @Override
    protected void processLogic() {
        // The version label is a fixed string, not read from the package.
        tv_version_name.setText("版本号1.0.4");
        Map<String, Object> params = new HashMap<>();
        // The token comes from preferences key "accessToken", defaulting to "" when none is saved.
        params.put("access_token", SharedPreferenceUtil.getPreference(getActivity(), "accessToken", ""));
        CS93GameSDKMasterAsyTask.newInstance().doPost(getActivity(), "https://api.gamesdk.example/user/userInfo", params, "加载中...", new CSMasterHttpCallBack() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onResponse(String response) {
                UserInfoResponse data = JSON.parseObject(response, UserInfoResponse.class);
                // Only response code "1" fills the fields; any other code leaves them at their
                // previous values, null on first load.
                if (data.getCode().equals("1")) {
                    avatar = data.getData().getAvatar();
                    userName = data.getData().getUsername();
                    mobile = data.getData().getMobile();
                    idCard = data.getData().getId_card();
                }
            }
        });
    }

    @Override
    protected void setListener() {
        // This fragment is the click listener for all four views, and onClick tells them apart by
        // id.
        mRlayoutModifyPassword.setOnClickListener(this);
        mRlayoutBindPhone.setOnClickListener(this);
        mBtnLoginOut.setOnClickListener(this);
        mRlayoutRealname.setOnClickListener(this);

    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked id with the id resolved by name; a view matching none
        // falls through and does nothing.
        if (v.getId() == ResourceUtil.getId(getActivity(), "rlayout_accountmanager_modifypassword")) {

            // Receives whatever the user-info request has cached so far, which may be null.
            ModifyPasswordDialog modifypwd = new ModifyPasswordDialog(getActivity(), avatar, userName, mobile);
            modifypwd.show();

        } else if (v.getId() == ResourceUtil.getId(getActivity(), "rlayout_accountmanager_bindphone")) {
            // The cast requires the host to be FloatButtonOptionsActivity. A message appears only
            // when a phone is already bound; otherwise the tap has no effect.
            if (((FloatButtonOptionsActivity) getActivity()).getIsBindPhone()) {
                CommonUtil.showMessage(getActivity(), "已绑定手机，请到福利页面领取专属礼包");
            }

        } else if (v.getId() == ResourceUtil.getId(getActivity(), "btn_accountmanager_loginout")) {

            // Logout order: notify the game's listener if one is registered, hide the float menu,
            // broadcast the "com.cs.csgamesdk.logout" action, then finish the host activity.
            if (CSGameSDK.listener != null) {
                CSGameSDK.listener.onLogout();
            }
            FloatMenuManager.getInstance().hideFloatMenu();

            Intent logout = new Intent("com.cs.csgamesdk.logout");
            getActivity().sendBroadcast(logout);

            getActivity().finish();

        } else if (v.getId() == ResourceUtil.getId(getActivity(), "rlayout_accountmanager_realname")) {

            // The unverified branch needs both an empty ID card (null or "") and an is_real_name
            // preference other than "1". The constant-first equals works even if the stored value
            // is null. Example: idCard null and preference "" picks this branch; idCard "" but
            // preference "1" picks the else branch.
            if (TextUtils.isEmpty(idCard) && !"1".equals(SharedPreferenceUtil.getPreference(getContext(), "is_real_name", ""))) {
                CertificationDialog certf = new CertificationDialog(getActivity(), 1.0F, "");
                // The two branches differ only in the second setParams argument: false here, true
                // below.
                certf.setParams(-1, false, 0);
                certf.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                certf.show();
            } else {
                CertificationDialog certf = new CertificationDialog(getActivity(), 1.0F, "");
                certf.setParams(-1, true, 0);
                certf.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                certf.show();
            }
        }

    }


}
