/*
 * Parses the given JSON in processLogic and shows its title in a text view and its HTML content in
 * a WebView. The single button closes the dialog.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告弹窗：json 为公告接口的 data（title 标题，content 为 HTML 正文）。
 */
public class CSBulletinDialog extends BaseDialog {

    private final String mJson;
    private TextView mTvTitle;
    private WebView mWvContent;

    public CSBulletinDialog(Context context, String json) {
        super(context, 0.9F);
        mJson = json;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_bulletin");
    }

    @Override
    protected void findViewById() {
        mTvTitle = (TextView) findViewById("tv_bulletin_title");
        mWvContent = (WebView) findViewById("wv_bulletin_content");
    }

    @Override
    protected void processLogic() {
        String title = "公告";
        String content = "";
        // On malformed JSON the defaults stay, so the dialog still opens with the "公告" title and
        // an empty body.
        try {
            JSONObject data = new JSONObject(mJson);
            // The fallback keeps "公告" when the title key is absent.
            title = data.optString("title", title);
            // A missing content key gives "", which renders an empty page.
            content = data.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mTvTitle.setText(title);
        // Loaded as inline data with a null base URL, so relative links in the HTML have no base
        // to resolve against.
        mWvContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    @Override
    protected void setListener() {
        findViewById("btn_bulletin_ok").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
