/*
 * Shows a payment web page inside a dialog with rounded corners and routes that page's navigation.
 * doPay creates the dialog, stores the pay info and shows it. initViews then sizes the dialog,
 * builds the web view and loads the URL from getPayUrl. getPayUrl reads mPayInfo, so the pay info
 * must be set before initViews runs. The web view client sends payment-app schemes out as intents,
 * reloads http pages with a Referer header, and closes the dialog on a URL containing
 * last_server.php; dismiss tears the web view down, and the back key either steps back through
 * history or closes the dialog.
 */
package com.cs.csgamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.js.CSDialogJsImpl;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.CircleWebview;
import com.cs.csgamesdk.util.CheckClientUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.DialogAdjust;
import com.cs.csgamesdk.util.HttpUtils;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.ToutiaoSDKUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.csgamesdk.util.WebViewUpload;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Content("cs_dialog_web_container")
public class PaymentDialog extends AbsDialog {

    @ViewField("layout_container")
    private FrameLayout mFrameLayout;

    @ViewField("pb_customer_online")
    private ProgressBar mProgressBar;

    /**
     * Created in initViews and set to null by dismiss, so it is null before the views are built
     * and after the dialog closes.
     */
    private CircleWebview mWebview;

    private CSGamePayInfo mPayInfo;
    /**
     * Cast to Activity in getPayUrl and initWebview, so the dialog must be built with an Activity
     * context.
     */
    private Context       mContext;

    public PaymentDialog(Context context){
        super(context);
        this.mContext = context;
    }

    public void setPayInfo(CSGamePayInfo payInfo){
        this.mPayInfo = payInfo;
    }

    public static void doPay(Context context,CSGamePayInfo payInfo){
        PaymentDialog dialog = new PaymentDialog(context);
        dialog.setPayInfo(payInfo);
        dialog.show();
    }

    @Override
    protected void initViews() {
        DialogAdjust.adjust(this, 575, 578);
        mWebview = new CircleWebview(getContext());
        mWebview.setRadius(30);
        mFrameLayout.addView(mWebview);
        initWebview(mWebview);
        // The same Referer header is added again in shouldOverrideUrlLoading, so both the first
        // load and later http pages carry it.
        Map<String,String> header = new HashMap<>();
        header.put("Referer", "http://api.game-platform.example/");
        mWebview.loadUrl(getPayUrl(mPayInfo),header);
    }

    /**
     * Collects the order and role fields into a flat map and adds a JSON string of device
     * identifiers under the data key. It then appends the map, encoded by HttpUtils.getRequestData
     * in utf-8, after the question mark of the page URL.
     */
    private String getPayUrl(CSGamePayInfo payInfo) {
        Map<String,String> map = new HashMap<>();
        map.put("user_id",payInfo.getUserId());
        map.put("username",payInfo.getUsername());
        map.put("amount",payInfo.getTotal_fee());
        map.put("gid",payInfo.getGameID());
        map.put("union","1");  //联运标志
        // Current time in milliseconds as text, so two calls give different URLs even for the same
        // order.
        map.put("time",System.currentTimeMillis() + "");
        map.put("_sid",payInfo.getServer());
        map.put("_server_name",payInfo.getServer_name());
        // extra_info is URL-encoded on its own before it goes into the map.
        map.put("extra_info", URLEncoder.encode(payInfo.getExtra_info()));
        // Role name and role id fall back to the values stored under cs_role_name and cs_role_id
        // when the pay info leaves them null or empty; with nothing stored the value is an empty
        // string.
        map.put("role",TextUtils.isEmpty(payInfo.getRoleName()) ? (String) SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "cs_role_name", ""):payInfo.getRoleName());
        map.put("role_id",TextUtils.isEmpty(payInfo.getRoleId()) ? (String)SharedPreferenceUtil.getPreference(CSGameSDK.mContext,"cs_role_id",""):payInfo.getRoleId());
        map.put("pay_key","1");
        // Uses the pay version from DevicesUtil, or 1 when that is null or empty.
        if(TextUtils.isEmpty(DevicesUtil.getPayVersion(getContext()))){
            map.put("version","1");
        }else{
            map.put("version",DevicesUtil.getPayVersion(getContext()));
        }
        map.put("cp","9377");
        String url = "https://assets.game-platform.example/pay/pay_v3.html?";
        JSONObject jsonObject = new JSONObject();
        // If any JSON put throws, the catch still builds the URL from the map, only without the
        // data field.
        try {
            jsonObject.put("referer",CSGameSDK.mGameParams.getReferer());
            jsonObject.put("package", DevicesUtil.getPackgeName((Activity) mContext));
            jsonObject.put("appId",ToutiaoSDKUtil.getAdid(getContext()));
            jsonObject.put("appKey",ToutiaoSDKUtil.getAppkey(getContext()));
            String imeiStr = DeviceManager.getInstance().getImei(getContext());
            // An empty IMEI is replaced by UniqueIDUtil's id, so the imei field is filled from one
            // source or the other.
            if (TextUtils.isEmpty(imeiStr)) {
                imeiStr = UniqueIDUtil.getUniqueId(getContext());
            }
            jsonObject.put("imei",imeiStr);
            jsonObject.put("device_oaid",OaIdUtils.getOAID());
            jsonObject.put("serial", DevicesUtil.getSerialNumber());
            jsonObject.put("openudid", DevicesUtil.getAndroidId(getContext()));
            map.put("data",jsonObject.toString());
            url += HttpUtils.getRequestData(map, "utf-8");
        } catch (JSONException e) {
            url += HttpUtils.getRequestData(map, "utf-8");
        }
        Log.d("paymentdialog: ",url);
        return url;
    }

    /**
     * Configures the web view for the pay page: script, DOM storage and pop-up windows on, no
     * cache, fixed 100 percent text zoom. It then attaches the script bridge and both clients.
     */
    private void initWebview(CircleWebview webView) {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setTextZoom(100);

        webSettings.setJavaScriptEnabled(true);

        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSupportZoom(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setAllowFileAccess(true);

        webSettings.setUseWideViewPort(true);

        webSettings.setSupportMultipleWindows(true);

        webSettings.setBlockNetworkImage(false);

        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        // setMixedContentMode exists only from Lollipop on; there, http content inside an https
        // page is refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Page scripts reach CSDialogJsImpl under the name CSImpl; it is given the Activity and
        // this dialog.
        CSDialogJsImpl csDialogJs = new CSDialogJsImpl((Activity) mContext, this);

        webView.addJavascriptInterface(csDialogJs, "CSImpl");

        webView.setWebViewClient(mWebViewClient);

        webView.setWebChromeClient(new WebViewUpload(mProgressBar, (Activity) mContext));

    }

    /**
     * shouldOverrideUrlLoading returns true for every URL, so the web view never follows a link by
     * itself. Only the branches below load or open anything, and a URL that matches none of them
     * is dropped.
     */
    private final WebViewClient mWebViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("TAG", "shouldOverrideUrlLoading() called with: view = [" + view + "], url = [" + url + "]");
            if(url.contains("last_server.php")){
                dismiss();
            }else if(url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            dismiss();
                        }
                    }, 2000);
                } catch (Exception e) {
                }
            }else if(url.startsWith("weixin://wap/pay?")) {
                try {
                    // The intent is only sent when the client is installed; otherwise a long toast
                    // asks the user to install it and the dialog stays.
                    if(CheckClientUtil.isWxInstall(CSGameSDK.mContext)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mContext.startActivity(intent);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                dismiss();
                            }
                        }, 2000);
                    }else{
                        Toast.makeText(CSGameSDK.mContext,"请安装微信客户端",Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }else if (url.startsWith("mqqapi://forward/url?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                    }
            } else if (url.startsWith("http") || url.startsWith("https")) {
                Map<String,String> header = new HashMap<>();
                header.put("Referer", "http://api.game-platform.example/");
                view.loadUrl(url,header);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError)
        {
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        if (mWebview == null) {
            return;
        }
        mWebview.removeAllViews();
        mWebview.destroy();
        mWebview = null;
        mFrameLayout.removeAllViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With back history, the three listed payment-page prefixes close the dialog instead of
        // going back; any other page steps back one entry.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
            String urlValue = mWebview.getUrl();
            if (urlValue.startsWith("https://mclient.alipay.com/service/rest.htm?") || urlValue.startsWith(
                    "https://mclient.alipay.com/cashier/mobilepay.htm?") || urlValue.startsWith(
                    "https://statecheck.swiftpass.cn/pay/wappay?token_id")) {
                dismiss();
            } else {
                mWebview.goBack();
            }
            return true;
        }
        // Other keys go to the base class; a back press with no history closes the dialog.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        dismiss();
        return true;
    }
}
