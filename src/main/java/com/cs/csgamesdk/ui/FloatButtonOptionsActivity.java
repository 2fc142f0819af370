/*
 * Activity that hosts AccountManagerFragment in the content view and reports whether the logged-in
 * account has a bound phone.
 */
package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.cs.csgamesdk.http.response.LoginResponse;

/**
 * @类说明：账号管理页（承载 AccountManagerFragment）
 */
public class FloatButtonOptionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new AccountManagerFragment()).commit();
        }
    }

    /**
     * 当前登录账号是否已绑定手机
     */
    public boolean getIsBindPhone() {
        LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();
        return data != null && "1".equals(data.getIs_bind_mobile());
    }
}
