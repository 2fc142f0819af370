/*
 * Stand-in for the one-key phone login SDK's auth page config (ShanYanUIConfig and its Builder).
 * It keeps what the stand-in auth dialog in OneKeyLoginManager draws (sizes, colours, texts,
 * drawables, the privacy box and the custom views) and logs the settings it does not draw.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ShanYanUIConfig {
    private static final String TAG = "ShanYanStandIn";

    public int dialogWidth, dialogHeight;
    public float dimAmount = 0.6f;
    public Drawable background;
    public int numberColor, numberOffsetY, numberSize;
    public boolean numberBold;
    public String logBtnText = "本机号码一键登录";
    public int logBtnTextColor, logBtnOffsetY, logBtnTextSize, logBtnWidth, logBtnHeight;
    public Drawable logBtnBackground;
    public String privacyOneName, privacyOneUrl, privacyTwoName, privacyTwoUrl;
    public int privacyBaseColor, privacyColor, privacyOffsetBottomY, privacyTextSize;
    public boolean checkBoxHidden, privacyState;
    public int sloganColor, sloganOffsetY, sloganTextSize;
    public View loadingView;
    public final List<View> customViews = new ArrayList<>();

    public static class Builder {
        private final ShanYanUIConfig c = new ShanYanUIConfig();

        private Builder log(String what) {
            Log.i(TAG, "UIConfig " + what);
            return this;
        }

        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY, boolean bottom) {
            c.dialogWidth = width;
            c.dialogHeight = height;
            return log("dialog " + isDialog + " " + width + "x" + height + " offset " + offsetX + "," + offsetY + " bottom " + bottom);
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            c.background = drawable;
            return this;
        }

        public Builder setDialogDimAmount(float dimAmount) {
            c.dimAmount = dimAmount;
            return this;
        }

        public Builder setAuthNavHidden(boolean hidden) {
            return log("navHidden " + hidden);
        }

        public Builder setNumberColor(int color) {
            c.numberColor = color;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            c.numberOffsetY = offsetY;
            return this;
        }

        public Builder setNumberSize(int size) {
            c.numberSize = size;
            return this;
        }

        public Builder setNumberBold(boolean bold) {
            c.numberBold = bold;
            return this;
        }

        public Builder setLogBtnText(String text) {
            c.logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            c.logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            c.logBtnBackground = drawable;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            c.logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            c.logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            c.logBtnWidth = width;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            c.logBtnHeight = height;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            c.privacyOneName = name;
            c.privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            c.privacyTwoName = name;
            c.privacyTwoUrl = url;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int color) {
            c.privacyBaseColor = baseColor;
            c.privacyColor = color;
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int offsetY) {
            c.privacyOffsetBottomY = offsetY;
            return this;
        }

        public Builder setPrivacyOffsetX(int offsetX) {
            return log("privacyOffsetX " + offsetX);
        }

        public Builder setPrivacyTextSize(int size) {
            c.privacyTextSize = size;
            return this;
        }

        public Builder setUncheckedImgPath(Drawable drawable) {
            return log("uncheckedImg " + drawable);
        }

        public Builder setCheckedImgPath(Drawable drawable) {
            return log("checkedImg " + drawable);
        }

        public Builder setcheckBoxOffsetXY(int x, int y) {
            return log("checkBoxOffset " + x + "," + y);
        }

        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) {
            return log("checkBoxMargin " + left + "," + top + "," + right + "," + bottom);
        }

        public Builder setCheckBoxHidden(boolean hidden) {
            c.checkBoxHidden = hidden;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            c.privacyState = checked;
            return this;
        }

        public Builder setSloganTextColor(int color) {
            c.sloganColor = color;
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            c.sloganOffsetY = offsetY;
            return this;
        }

        public Builder setSloganTextSize(int size) {
            c.sloganTextSize = size;
            return this;
        }

        public Builder setLoadingView(View view) {
            c.loadingView = view;
            return this;
        }

        public Builder addCustomView(View view, boolean finishOnClick, boolean inTitleBar, Object listener) {
            c.customViews.add(view);
            return log("customView " + view + " finishOnClick " + finishOnClick + " inTitleBar " + inTitleBar);
        }

        public ShanYanUIConfig build() {
            log("built: button \"" + c.logBtnText + "\", privacy " + c.privacyOneName + "=" + c.privacyOneUrl
                    + ", " + c.privacyTwoName + "=" + c.privacyTwoUrl + ", " + c.customViews.size() + " custom views");
            return c;
        }
    }
}
