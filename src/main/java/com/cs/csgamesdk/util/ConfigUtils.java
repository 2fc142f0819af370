/*
 * Builds the two configurations for the one-key phone login authorization page as ShanYanUIConfig
 * objects: one is a dialog sized from screen width and the other is a dialog sized from screen
 * height, documented as landscape. Both methods inflate the same two custom rows, wire their click
 * handlers through otherLogin and logo, load the same four drawables, and pass them to the SDK
 * builder. The caller's login callback is handed down to whichever fallback login dialog the user
 * opens. Privacy links are read from the PrivacyBean singleton, so its data must be loaded before
 * either method runs; a null getData() would throw here.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.cs.csgamesdk.dialog.LoginDialog;
import com.cs.csgamesdk.dialog.MobileLoginDialog;
import com.cs.csgamesdk.dialog.RegisterDialog;
import com.cs.csgamesdk.entity.PrivacyBean;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.AppUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;

/**
 * Holds no state; each call inflates fresh views, so configs from separate calls never share view
 * instances.
 */
public class ConfigUtils {

    /**
     * Width-based variant: it also builds a hidden loading view, which the landscape variant does
     * not. The returned config holds views inflated with this context, so it has to be built again
     * for a different context.
     */
    public static ShanYanUIConfig getDialogUiConfig(Context context, CSCallback<LoginResponse> mCallback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so layout params are set explicitly; the view starts GONE and
        // is handed to setLoadingView further down.
        RelativeLayout view_dialog = (RelativeLayout) inflater.inflate(ResourceUtil.getLayoutId(context, "shanyan_demo_dialog_layout"), null);
        RelativeLayout.LayoutParams mLayoutParams3 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view_dialog.setLayoutParams(mLayoutParams3);
        view_dialog.setVisibility(View.GONE);

        LayoutInflater inflater1 = LayoutInflater.from(context);
        // Row with the other login entries; otherLogin needs it to contain ll_login_mobile_other,
        // ll_login_account and ll_login_register.
        LinearLayout layout = (LinearLayout) inflater1.inflate(ResourceUtil.getLayoutId(context, "shanyan_demo_other_login_item"), null);
        LinearLayout.LayoutParams layoutParamsOther = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are given in dp and converted to pixels: 30dp on each side and 180dp at the top,
        // with no bottom margin.
        layoutParamsOther.setMargins(CommonUtil.dip2px(context, 30), CommonUtil.dip2px(context, 180), CommonUtil.dip2px(context, 30), 0);
        layout.setLayoutParams(layoutParamsOther);
//      获取到其他登录方式的点击事件
        otherLogin(context,layout,mCallback);

        LayoutInflater inflater2 = LayoutInflater.from(context);
        // Logo row; logo() looks up iv_login_kefu in it and attaches the customer service click.
        LinearLayout linearLayout = (LinearLayout) inflater2.inflate(ResourceUtil.getLayoutId(context, "cs_include_logo"), null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(CommonUtil.dip2px(context, 10), CommonUtil.dip2px(context, 10), CommonUtil.dip2px(context, 10), CommonUtil.dip2px(context, 10));
        linearLayout.setLayoutParams(layoutParams);
//添加悬浮在logo上面的控件
        logo(context, linearLayout,context);

        Drawable authNavHidden = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "cs_login_dialog_backgroud2"));
        Drawable logBtnImgPath = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "cs_btn_red"));
        Drawable uncheckedImgPath = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "cs_cb_unchecked"));
        Drawable checkedImgPath = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "cs_cb_checked"));

        CommonUtil.getScreenDirection(context);
        // getDimension returns pixels for the current density, so these values compare directly
        // with the pixel screen width used below.
        float dp420 = context.getResources().getDimension(ResourceUtil.getDimenId(context, "dp_420"));
        float dp380 = context.getResources().getDimension(ResourceUtil.getDimenId(context, "dp_380"));
        int w;
        //获取屏幕宽度
        int screenWidth = CommonUtil.getScreenWidth(context);
        // Width buckets: 720px or wider uses 85% of dp_420, 480 to 719 uses 85% of dp_380, and
        // anything narrower uses 90% of the screen; for a 400px screen, w = 400*9/10 = 360.
        if (screenWidth >= 720) {
            w = (int) (dp420 * 0.85);
        } else if (screenWidth >= 480) {
            w = (int) (dp380 * 0.85);
        } else {
            w = screenWidth * 9 / 10;
        }
        // Keeps a 324:267 width-to-height ratio with integer division; for w = 360, h = 96120/324
        // = 296.67, which truncates to 296.
        int h = w * 267 / 324;
        // setDialogTheme turns the page into a w by h dialog, and the offsets and sizes below are
        // passed to the SDK unchanged. Most of these values are repeated in getLandscapeUi, so a
        // layout change usually has to be made in both places. The initial checkbox state comes
        // from SpConfig.getProtocolState.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                .setDialogTheme(true, w, h, 0, 0, false)
                //设置授权页背景
                .setAuthBGImgPath(authNavHidden)
                .setDialogDimAmount(0.6f)
                .setAuthNavHidden(true)

            //号码栏
                .setNumberColor(Color.BLACK)
                .setNumFieldOffsetY(73)
                .setNumberSize(19)
                .setNumberBold(true)

            //按钮栏
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath(logBtnImgPath)
                .setLogBtnOffsetY(128)
                .setLogBtnTextSize(13)
                .setLogBtnWidth(267)
                .setLogBtnHeight(37)

                .setAppPrivacyOne("星乐用户协议", PrivacyBean.getInstance().getData().getUserProtocol())
                .setAppPrivacyTwo("星乐隐私协议", PrivacyBean.getInstance().getData().getPrivateProtocol())
                .setAppPrivacyColor(0xff999999, 0xffeb4f43)
                .setPrivacyOffsetBottomY(20)
                .setPrivacyTextSize(9)
                .setUncheckedImgPath(uncheckedImgPath)
                .setCheckedImgPath(checkedImgPath)
                .setcheckBoxOffsetXY(10,5)
                .setCheckBoxMargin(0, 0, 0, 0)
                .setPrivacyOffsetX(12)
                .setCheckBoxHidden(false)
                .setPrivacyState(SpConfig.getProtocolState(context))

                .setSloganTextColor(0xff999999)
                .setSloganOffsetY(103)
                .setSloganTextSize(10)

                //设置自定义loading框

                .setLoadingView(view_dialog)


                //添加自定义view
                .addCustomView(layout, false, false, null)
                .addCustomView(linearLayout, false, false, null)
                .build();

        return uiConfig;
    }

    /**
     * 获取横屏授权页配置
     */
    public static ShanYanUIConfig getLandscapeUi(Context context, CSCallback<LoginResponse> mCallback) {


        // Builds the same two custom rows as the width-based variant and wires the same handlers,
        // so the callback reaches the fallback dialogs in the same way.
        LayoutInflater inflater1 = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater1.inflate(ResourceUtil.getLayoutId(context, "shanyan_demo_other_login_item"), null);
        LinearLayout.LayoutParams layoutParamsOther = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsOther.setMargins(CommonUtil.dip2px(context, 30), CommonUtil.dip2px(context, 180), CommonUtil.dip2px(context, 30), 0);
        layout.setLayoutParams(layoutParamsOther);
//      获取到其他登录方式的点击事件
        otherLogin(context,layout,mCallback);

        LayoutInflater inflater2 = LayoutInflater.from(context);
        LinearLayout linearLayout = (LinearLayout) inflater2.inflate(ResourceUtil.getLayoutId(context, "cs_include_logo"), null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(CommonUtil.dip2px(context, 10), CommonUtil.dip2px(context, 10), CommonUtil.dip2px(context, 10), CommonUtil.dip2px(context, 10));
        linearLayout.setLayoutParams(layoutParams);
        //添加悬浮在logo上面的控件
        logo(context, linearLayout,context);

        //        横屏授权页
        Drawable authNavHidden = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "cs_login_dialog_backgroud2"));
        Drawable logBtnImgPath = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "cs_btn_red"));
        Drawable uncheckedImgPath = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "cs_cb_unchecked"));
        Drawable checkedImgPath = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "cs_cb_checked"));
        //获取屏幕尺寸，高度
        int screenHeight = CommonUtil.getScreenHeight(context);
        // Height-based sizing: h is 267/360 of the screen height, and w restores the 324:267
        // ratio. A 1080px-high screen gives h = 288360/360 = 801 and w = 259524/267 = 972.
        int h = (screenHeight * 267) / 360;
        int w = (h * 324) / 267;
        // Compared with getDialogUiConfig, the only differences are a privacy X offset of 9
        // instead of 12, a checkbox margin of 5 on the right and bottom, and no loading view.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                .setDialogTheme(true, w, h, 0, 0, false)
                //设置授权页背景
                .setAuthBGImgPath(authNavHidden)
                .setDialogDimAmount(0.6f)
                .setAuthNavHidden(true)

                //号码栏
                .setNumberColor(Color.BLACK)
                .setNumFieldOffsetY(73)
                .setNumberSize(19)
                .setNumberBold(true)

                //按钮栏
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath(logBtnImgPath)
                .setLogBtnOffsetY(128)
                .setLogBtnTextSize(13)
                .setLogBtnWidth(267)
                .setLogBtnHeight(37)

                .setAppPrivacyOne("星乐用户协议", PrivacyBean.getInstance().getData().getUserProtocol())
                .setAppPrivacyTwo("星乐隐私协议", PrivacyBean.getInstance().getData().getPrivateProtocol())
                .setAppPrivacyColor(0xff999999, 0xffeb4f43)
                .setPrivacyOffsetBottomY(20)
                .setPrivacyOffsetX(9)
                .setPrivacyTextSize(9)
                .setUncheckedImgPath(uncheckedImgPath)
                .setCheckedImgPath(checkedImgPath)
                .setcheckBoxOffsetXY(10,5)
                .setCheckBoxMargin(0, 0, 5, 5)
                .setCheckBoxHidden(false)
                .setPrivacyState(SpConfig.getProtocolState(context))

                .setSloganTextColor(0xff999999)
                .setSloganOffsetY(103)
                .setSloganTextSize(10)

                //添加自定义view
                .addCustomView(layout, false, false, null)
                .addCustomView(linearLayout, false, false, null)
                .build();
        return uiConfig;
    }

    /**
     * Each findViewById result is used without a null check, so the inflated row must contain all
     * three ids. Every handler closes the one-key auth page, reports a behavior event and then
     * opens its dialog with the caller's callback. This means a login through any of the three
     * paths reaches the same callback.
     */
    private static void otherLogin(Context context, LinearLayout linearLayout, CSCallback<LoginResponse> mCallback) {
        LinearLayout ll_login_mobile_other = linearLayout.findViewById(ResourceUtil.getId(context,"ll_login_mobile_other"));
        LinearLayout ll_login_account = linearLayout.findViewById(ResourceUtil.getId(context, "ll_login_account"));
        LinearLayout ll_login_register = linearLayout.findViewById(ResourceUtil.getId(context, "ll_login_register"));
        ll_login_mobile_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the one-key page comes before the new dialog is built and shown.
                OneKeyLoginManager.getInstance().finishAuthActivity();

                // Reports behavior code "2"; the account and register handlers below both report
                // "6" and differ only in their label.
                AppUtil.appBehavior("2", "点手机登录", "");

                // The dialog is built on CSGameSDK.mContext, not on the context parameter, so that
                // field must be set before the user clicks.
                MobileLoginDialog mobileLogin = new MobileLoginDialog(CSGameSDK.mContext);
                mobileLogin.setLoginCallback(mCallback);
                mobileLogin.show();
            }
        });

        ll_login_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                OneKeyLoginManager.getInstance().finishAuthActivity();

                AppUtil.appBehavior("6", "点已有账号", "");

                // As above, the callback is passed in before show(), so the dialog has it from its
                // first interaction.
                LoginDialog loginDialog = new LoginDialog(CSGameSDK.mContext);
                loginDialog.setLoginCallback(mCallback);
                loginDialog.show();
            }
        });

        ll_login_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                OneKeyLoginManager.getInstance().finishAuthActivity();

                AppUtil.appBehavior("6", "点账号注册", "");

                // Registration goes through the same callback as login, so its result reaches the
                // caller like a login result.
                RegisterDialog registerDialog = new RegisterDialog(CSGameSDK.mContext);
                registerDialog.setLoginCallback(mCallback);
                registerDialog.show();
            }
        });

    }

//添加悬浮在logo上面的控件
    private static void logo(Context context, LinearLayout linearLayout, Context mContext) {
        // The view is looked up with context, while the click starts CSServerActivity from
        // mContext; both callers pass the same context as both arguments.
        ImageView kefu = linearLayout.findViewById(ResourceUtil.getId(context,"iv_login_kefu"));
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入客服界面
                Intent intent = new Intent(mContext, CSServerActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
}
