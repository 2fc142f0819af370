/*
 * addContent must be called before show, because processLogic reads mJson and mCard only once,
 * when onCreate runs. The copy button copies the code and closes; the close icon only closes.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包码弹窗。addContent 的 json 为礼包列表（首项 title 标题、thumb 礼包名、ext4 说明），card 为领到的礼包码。
 * Once shown, the preference named by the code is set to true, so the same code is not offered
 * again.
 */
public class CSGitCodeDialog extends BaseDialog {

    private String mJson;
    private String mCard;
    private TextView mTvTitle;
    private TextView mTvName;
    private TextView mTvMsg;
    private TextView mTvCard;

    public CSGitCodeDialog(Context context) {
        super(context, 0.9F);
    }

    /**
     * Only stores the values; calling it after the dialog has been shown does not refresh the
     * text.
     */
    public void addContent(String json, String card) {
        mJson = json;
        mCard = card;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_git_code");
    }

    @Override
    protected void findViewById() {
        mTvTitle = (TextView) findViewById("tv_git_title");
        mTvName = (TextView) findViewById("tv_git_name");
        mTvMsg = (TextView) findViewById("tv_git_msg");
        mTvCard = (TextView) findViewById("tv_git_card");
    }

    @Override
    protected void processLogic() {
        try {
            // Only the first array element is used; an empty array or bad JSON throws here and is
            // caught, so the three texts keep their layout defaults while the code line is still
            // set.
            JSONObject gift = new JSONArray(mJson).getJSONObject(0);
            mTvTitle.setText(gift.optString("title"));
            mTvName.setText(gift.optString("thumb"));
            mTvMsg.setText(gift.optString("ext4"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The code line is set outside the try, so it shows even when the gift JSON fails to
        // parse.
        mTvCard.setText("礼包码：" + mCard);
        // The code string itself is the preference key, and it is saved when the dialog is
        // displayed, not when it is copied.
        SharedPreferenceUtil.savePreference(getContext(), mCard, true);
    }

    @Override
    protected void setListener() {
        findViewById("btn_git_copy").setOnClickListener(this);
        findViewById("iv_close").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "btn_git_copy")) {
            DevicesUtil.copyTextToClipboard(getContext(), mCard, "礼包码已复制，请前往游戏领取！");
        }
        // Dismisses after either click, so copying also closes the dialog.
        dismiss();
    }
}
