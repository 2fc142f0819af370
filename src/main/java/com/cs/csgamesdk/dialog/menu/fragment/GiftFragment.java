/*
 * Shows two tabs in one layout: a general gift list and the user's own gifts, each filled by its
 * own POST request. onCreateView has FragmentKnife inject the annotated views and sets mActivity,
 * then calls initViews, which sends both requests at once so both lists fill before either tab is
 * tapped. The two @Click handlers swap the tab styling and list visibility, then request the
 * chosen tab's data again. Each response builds a new adapter for its list. Both requests read the
 * access token through mActivity, so mActivity must be set before initViews runs.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.adapter.GiftListAdapter;
import com.cs.csgamesdk.adapter.MyGiftAdapter;
import com.cs.csgamesdk.entity.GiftBean;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.GiftListResponse;
import com.cs.csgamesdk.http.response.GiftResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.FragmentKnife;
import com.cs.csgamesdk.util.annotations.ViewField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Content("cs_fragment_gift")
public class GiftFragment extends AbsFragment {

@ViewField("ll_gift")
    LinearLayout ll_giftList;

    @ViewField("tv_gift_list")
    TextView tv_gift_list;

 @ViewField("cs_lv_gift_list")
    ListView cs_lv_gift_list;//礼包列表

    /**
     * Marker under the gift-list tab; it is shown only while that tab is selected.
     */
    @ViewField("cs_view1")
    View cs_view1;
    @ViewField("ll_my_gift")
    LinearLayout ll_my_gift;

    @ViewField("tv_my_gift")
    TextView tv_my_gift;

    @ViewField("cs_view2")
    TextView cs_view2;


/**
 * A new adapter is built on every response, so each tab tap replaces the previous adapter.
 */
private GiftListAdapter giftListAdapter;
    private MyGiftAdapter myGiftAdapter;
@ViewField("cs_lv_my_gift")
    ListView cs_lv_my_gift;


    @Override
    protected void initViews() {

        // The own-gift list is disabled, so its rows take no touch or click events.
        cs_lv_my_gift.setEnabled(false);
        getGiftList();               //获取礼包列表
        getMyGift();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Injection has to come first, because the @ViewField fields stay null until FragmentKnife
        // fills them, and initViews uses them at once.
        FragmentKnife.inject(this, inflater, container, savedInstanceState);
        // mActivity is set before initViews because both requests read shared preferences through
        // it.
        mActivity = getActivity();
        initViews();
        return FragmentKnife.mContentView();
    }


    public static GiftFragment newInstance(String ext) {
        GiftFragment fragment = new GiftFragment();
        // Stores ext in the arguments bundle under the key "ext".
        Bundle args = new Bundle();
        args.putString("ext", ext);
        fragment.setArguments(args);
        return fragment;
    }


    private void getGiftList() {//获得礼包列表
        Map<String, Object> params = new HashMap<>();
        // If no token has been saved, an empty string is sent.
        params.put("access_token", SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
        params.put("game_id", CSGameSDK.mGameParams.getGameId());

        params.put("referer", SharedPreferenceUtil.getPreference(mActivity, "referer", ""));
        // module_code "gift" and sdk_type "android" go to the shared config endpoint along with
        // the user and game fields.
        params.put("module_code", "gift");


        params.put("sdk_type", "android");
        CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, "https://api.sdkhost.example/sdk/sdkConfigData", params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String data) {
                LogUtil.d("礼包返回：" + data);

                // fastjson maps the whole body onto GiftListResponse, and the gift list is then
                // read from its data field.
                GiftListResponse response = JSON.parseObject(data, GiftListResponse.class);


                List<GiftBean> list = response.getData();


                // The gift-list adapter is given the fragment itself, while the own-gift adapter
                // below gets the activity.
                giftListAdapter = new GiftListAdapter(GiftFragment.this, list);

                cs_lv_gift_list.setAdapter(giftListAdapter);

            }

            // A cancelled request does nothing, so the list keeps whatever adapter it already had.
            @Override
            public void onCancel() {

            }
        });
    }

    private void getMyGift() {   //获得我的礼包
        Map<String,Object> map = new HashMap<>();
        map.put("access_token", SharedPreferenceUtil.
                getPreference(mActivity, "accessToken", ""));
        map.put("game_id",CSGameSDK.mGameParams.getGameId());


        CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, "https://api.sdkhost.example/User/myCard", map, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String s) {
                GiftResponse response = JSON.parseObject(s, GiftResponse.class);

                // In this response the gifts are nested one level deeper, under data.list, unlike
                // the flat data list of the general request.
                List<GiftBean> list =response.getData().getList();

              myGiftAdapter = new MyGiftAdapter(mActivity, list);
              cs_lv_my_gift.setAdapter(myGiftAdapter);
            }

            @Override
            public void onCancel() {

            }
        });

    }


    @Click("ll_gift")
    private void giftList(View view){//礼包列表监听事件
        // The selected tab gets bold text, a visible marker and a white background, and the other
        // tab gets normal text, a hidden marker and #F9F9F9. myGift applies the mirror image.
        tv_gift_list.setTypeface(null, Typeface.BOLD);
        cs_view1.setVisibility(View.VISIBLE);
        ll_giftList.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_my_gift.setTypeface(null, Typeface.NORMAL);
        // INVISIBLE keeps the marker's space in the layout, so the tab headers do not shift when
        // switching.
        cs_view2.setVisibility(View.INVISIBLE);
        ll_my_gift.setBackgroundColor(Color.parseColor("#F9F9F9"));
        cs_lv_gift_list.setVisibility(View.VISIBLE);
        // GONE removes the hidden list from the layout, so the visible list can take all the
        // space.
        cs_lv_my_gift.setVisibility(View.GONE);
        // The list is fetched again on every tab tap, not cached.
        getGiftList();

    }


    @Click("ll_my_gift")
    private void myGift(View view){//我的礼包监听事件
        tv_gift_list.setTypeface(null, Typeface.NORMAL);
        cs_view1.setVisibility(View.INVISIBLE);
        ll_giftList.setBackgroundColor(Color.parseColor("#F9F9F9"));
        tv_my_gift.setTypeface(null, Typeface.BOLD);
        cs_view2.setVisibility(View.VISIBLE);
        ll_my_gift.setBackgroundColor(Color.parseColor("#ffffff"));
        cs_lv_gift_list.setVisibility(View.GONE);
        cs_lv_my_gift.setVisibility(View.VISIBLE);
        getMyGift();



    }




    /**
     * This two-argument overload builds a BindSuccFragment. It stores mobile under "vip" and
     * giftCode under "giftCode".
     */
    public static BindSuccFragment newInstance(String mobile, String giftCode) {
        BindSuccFragment fragment = new BindSuccFragment();
        Bundle args = new Bundle();
        args.putString("vip", mobile);
        args.putString("giftCode", giftCode);
        fragment.setArguments(args);
        return fragment;
    }



}
