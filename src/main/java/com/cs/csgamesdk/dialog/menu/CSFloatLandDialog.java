/*
 * Shows a side menu dialog pinned to the left edge at full height, with the user name and a menu
 * list loaded from the server. onCreate sets up the window, fills the annotated view fields by
 * reflection through DialogKnife, then calls initViews. initViews sends an asynchronous POST whose
 * callback turns the menu entries into string maps for FloatMenuAdapter. mAdapter is only assigned
 * once a successful response arrives, and item clicks then mark the chosen row in that adapter.
 */
package com.cs.csgamesdk.dialog.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.adapter.FloatMenuAdapter;
import com.cs.csgamesdk.dialog.menu.fragment.SetFragment;
import com.cs.csgamesdk.entity.FloatMenu;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.MenuResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.DialogKnife;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.tencent.tmgp.flbyflbytest.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Content("cs_float_dialog_land")
public class CSFloatLandDialog extends Dialog {
	//菜单的适配器类
	private FloatMenuAdapter mAdapter;
	//上下文对象
	private Context mContext;
	private Activity mActivity;
	//列表对象
	@ViewField("cs_lv_float")
	private ListView mListView;
	@ViewField("cs_float_dialog_more")
	private ImageView cs_float_dialog_more;
	@ViewField("cs_float_dialog_username")
	private TextView cs_float_dialog_username;
	@ViewField("cs_circle_imageview")
	private ImageView cs_circle_imageview;
	//存放碎片
	DialogFragment fragment=new DialogFragment();
	private List<DialogFragment> fragments=new ArrayList<DialogFragment>();
	
	/**
	 * The context is cast to Activity, so building this dialog with any other kind of context
	 * throws ClassCastException here.
	 */
	public CSFloatLandDialog(Context context) {
		super(context);
		this.mContext=context;
		mActivity=(Activity) context;
	}

	/**
	 * requestWindowFeature has to run before any content is set, so it comes first, ahead of
	 * super.onCreate and the injection.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
        //设置全屏  
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		fragment.onCreate(savedInstanceState);
		// The @ViewField fields are filled here by reflection, so mListView and the other views
		// can only be used after this call.
		DialogKnife.inject(this);//反射类
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		// getIdentifier returns 0 when no "dialogAnimation" style exists in the package, and the
		// window then gets no custom animation.
		int styleId=mContext.getResources().getIdentifier("dialogAnimation","style",mContext.getPackageName());
		window.setWindowAnimations(styleId);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		//获得dialog的布局
		WindowManager.LayoutParams wl = window.getAttributes();
		// Wrap-content width with match-parent height, together with the LEFT gravity below, makes
		// a full-height panel along the left side of the screen.
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
		// 去掉边框
		window.getDecorView().setPadding(0, 0, 0, 0);
		wl.gravity = Gravity.LEFT;//获得x轴左边界
		setCanceledOnTouchOutside(true);
		// The gravity change was made on the attributes object, so it is pushed back to the window
		// here to take effect.
		window.setAttributes(wl);
		initContainer(savedInstanceState);
		initViews();
	}
	/**
	 * 初始化一个容器
	 * @param savedInstanceState
	 */
	private void initContainer(Bundle savedInstanceState){
		FrameLayout container=new FrameLayout(mContext);
		container.setId(R.id.cs_ll_content);
		LogUtil.d("显示dialogFragment");
	}
	@Click("cs_circle_kefu")
	private void kefu(View view){
		// The intent is started from the Activity context, so no new-task flag is needed.
		Intent intent=new Intent(mContext,CSServerActivity.class);
		mContext.startActivity(intent);
	}
	@Click("cs_circle_set")
	private void set(View view){
		SetFragment fragment=new SetFragment();
	}
	/**
	 * 碎片的切换
	 */
	public void replaceFragment(Fragment fragment){
		//初始化一个容器
		FrameLayout container=new FrameLayout(mContext);
		container.setId(R.id.cs_ll_content);
		FragmentManager fragmentManager=fragment.getChildFragmentManager();
		LogUtil.d("fragmentManager:"+fragmentManager);
		FragmentTransaction fTransaction=fragmentManager.beginTransaction();
		fTransaction.replace(R.id.cs_ll_content, fragment);
		fTransaction.commit();
	};
	@Click("cs_float_dialog_more")
	private void more(View view){
		int[] location = new int[2];  
		cs_float_dialog_more.getLocationInWindow(location);  
		
	}
	
	@SuppressWarnings("deprecation")
	protected void initViews() {	
		//设置用户信息
		cs_float_dialog_username.setText((String)SharedPreferenceUtil.getPreference(mContext, "userName", ""));
		// The request is asynchronous, so the list stays empty until responseService attaches an
		// adapter.
		getMenuList();
		mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items only exist once the adapter is set, so mAdapter is non-null whenever a
				// click arrives. The position is stored as the selected row and the list is
				// redrawn to show it.
				mAdapter.setCurrentItem(position);
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	  
	/**
	 * 菜单的获取
	 */
    @SuppressWarnings({ "rawtypes", "unused" })
	private void getMenuList(){
    	// The token and referer come from preferences and default to empty strings, and
    	// module_code asks for the menu configuration.
    	Map<String,Object> param = new HashMap<String, Object>();
		param.put("access_token",SharedPreferenceUtil.getPreference(getContext(),"accessToken",""));
		param.put("game_id",CSGameSDK.mGameParams.getGameId());
		param.put("referer",SharedPreferenceUtil.getPreference(getContext(),"referer",""));
		param.put("module_code","sdk_menu");
		param.put("sdk_type","android");
		CS93GameSDKMasterAsyTask.newInstance().doPost(getContext(), "https://api.sdk-vendor.example/sdk/sdkConfigData", param, null, new CSMasterHttpCallBack() {
			// Cancelling the request does nothing, so the menu simply stays empty.
			@Override
			public void onCancel() {
				
			}
			
			public void onResponse(String result){
				MenuResponse response = JSON.parseObject(result, MenuResponse.class);
				// The menu is built only when the code is "1", and calling equals on the literal
				// tolerates a null code. Any other code leaves the list empty.
				if ("1".equals(response.getCode())) {
				responseService(response);	
				}
			}
		});    	
    }

    /**
     * 获得菜单传过来的数据
     * @param response
     */
    private void responseService(MenuResponse response){
    	// Each FloatMenu is flattened into a map of strings under the keys that FloatMenuAdapter
    	// receives.
    	List<FloatMenu> menuList = response.getData().getMain_menu();
		//用于总的list
		List<Map<String,String>> menuList2 = new ArrayList<Map<String,String>>();
		
		for (FloatMenu menu : menuList) {
			//用于存放数据
			Map<String,String> map = new HashMap<String, String>();
			map.put("ItemImage",menu.getImage());
			map.put("name",menu.getName());
			map.put("url", menu.getUrl());
			map.put("menuId", menu.getId());
			map.put("app_type", menu.getApp_type());
			map.put("fun_code", menu.getFun_code());
			// The red-point flag is turned into its string form, so a value of 1 is stored as "1".
			map.put("showRedPoint", menu.getRed_point_open()+"");
			map.put("desc", menu.getDesc());
			// Only entries with fun_code "vipkefu" get the customer-service banner, contact and
			// image keys, and maps for other entries lack those keys.
			if(menu.getFun_code().equals("vipkefu")){
				//VIP客服信息
				map.put("banner_img", menu.getBanner_img());
				map.put("kefu_qq", menu.getKefu_qq());
				map.put("kefu_desc_img", menu.getKefu_desc_img());
				map.put("kefu_qq_qrcode_img", menu.getKefu_qq_qrcode_img());
				map.put("kefu_footer", menu.getKefu_footer());
			}
			menuList2.add(map);
		}
		// A new adapter replaces any earlier one each time a successful response arrives.
		mAdapter = new FloatMenuAdapter(mContext, menuList2);
		mListView.setAdapter(mAdapter);
    }
    
    
    /**
     * 浮标关闭的回调
     */
	public void dismiss(){
		// Logs the close and then leaves the dismissal to Dialog.
		LogUtil.d("关闭浮标");
		super.dismiss();
	}
	/**
	 * 是否显示弹窗
	 */
	public boolean isShowing(){
		return super.isShowing();
	}
}
