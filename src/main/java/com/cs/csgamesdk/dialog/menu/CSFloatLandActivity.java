/*
 * Shows a full-screen, left-aligned, undimmed menu window for the logged-in user. onCreate sets up
 * the window, fills the annotated view fields, then calls initViews. initViews shows the avatar
 * and a shortened user name, wires the click handlers and requests the menu configuration. The
 * server reply fills the main list (rows held as string maps) and up to three grid cells, then
 * opens either the first main entry or, when the activity was started with flag "bindMobile", the
 * bind-mobile screen. Every later choice goes through replaceFragment, which dispatches on
 * app_type and fun_code, and the newest WebFragment is kept so activity results can be forwarded
 * to it.
 */
package com.cs.csgamesdk.dialog.menu;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.cs.csgamesdk.adapter.FloatMenuAdapter;
import com.cs.csgamesdk.adapter.FloatMenuSubAdapter;
import com.cs.csgamesdk.dialog.menu.fragment.BindMobileFragment;
import com.cs.csgamesdk.dialog.menu.fragment.GiftFragment;
import com.cs.csgamesdk.dialog.menu.fragment.SetFragment;
import com.cs.csgamesdk.dialog.menu.fragment.WebFragment;
import com.cs.csgamesdk.entity.FloatMenu;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.response.MenuResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CSAgreementActivity;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DateUtil;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.ActvityKnife;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.popupwindow.MultiMeunPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Content("cs_float_dialog_land")
public class CSFloatLandActivity extends Activity {
	/**
	 * The fields marked with ViewField are read only after ActvityKnife.inject has run in
	 * onCreate.
	 */
	@ViewField("cs_lv_float")
	private ListView mListView;
	@ViewField("cs_lv_float_sub")
	private GridView cs_lv_float_sub;
	@ViewField("cs_float_dialog_username")
	private TextView cs_float_dialog_username;
	@ViewField("cs_circle_imageview")
	private ImageView cs_circle_imageview;
	private Context mContext;
	/**
	 * Taken from the "flag" intent extra; the only value the code checks for is "bindMobile".
	 */
	private String flag;
	/**
	 * Holds the most recently created WebFragment, so onActivityResult can pass results on to it.
	 */
	private WebFragment fragment;
	private List<DialogFragment> fragments = new ArrayList<>();
	private FloatMenuAdapter mAdapter;
	private FloatMenuSubAdapter subAdapter;
	/**
	 * Holds the full sub-menu from the server reply. The grid shows at most its first three
	 * entries, while the "more" popup receives the whole list.
	 */
	private List<FloatMenu> subList;
	@ViewField("ll_bg")
	LinearLayout ll_bg;
	@ViewField("relativeLayout1")
	RelativeLayout relativeLayout1;

	/**
	 * Backs the main list adapter. Each server reply replaces it, and a row click edits an entry
	 * in place.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private LoginResponse.LoginResponseData data1 = LoginResponse.getInstance().getData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d("csfloaat oncreate");
//      dimAmount 取值在 0 到 1 之间, 0 时，窗口外层的不会变暗, 1 表示最大限度的改变, 默认在 0.5 附近
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Views are inflated with the SDK's shared context rather than with this activity, and
		// later startActivity calls also go through that context.
		mContext = CSGameSDK.mContext;

		View mContentView = LayoutInflater.from(mContext).inflate(
				ResourceUtil.getLayoutId(mContext, "cs_float_dialog_land"), null);
		setContentView(mContentView);
		// Injection runs after setContentView so that the view lookups can find the inflated
		// layout.
		ActvityKnife.inject(this);
		Window window = getWindow();
		// The animation style is looked up by name at runtime; if it is missing, getIdentifier
		// returns 0.
		int animStyle = this.getApplicationContext().getResources()
				.getIdentifier("dialogAnimation", "style", getApplicationContext().getPackageName());
		window.setWindowAnimations(animStyle);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// getAttributes returns the window's own parameter object, so the gravity and dimAmount
		// changes both reach setAttributes.
		WindowManager.LayoutParams params = window.getAttributes();
		window.getDecorView().setPadding(0,0,0,0);
		setFinishOnTouchOutside(true);
		params.gravity = Gravity.LEFT;
		window.getAttributes().dimAmount = 0F;
		window.setAttributes(params);

		// A tap on the background area closes the menu, and setFinishOnTouchOutside covers taps
		// outside the window.
		ll_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CSFloatLandActivity.this.finish();
			}
		});
		// The flag is read before initViews because the menu reply callback checks it.
		flag = getIntent().getStringExtra("flag");
		initViews();
	}

	/**
	 * Opens a popup listing every sub-menu entry, anchored below the grid. A chosen entry goes
	 * through the same replaceFragment dispatch as the main list.
	 */
	private void more(View v){
		MultiMeunPopupWindow pop = new MultiMeunPopupWindow(mContext, 0, subList);
		pop.setOnItemClickListener(new MultiMeunPopupWindow.OnItemClickListener() {
			@Override
			public void onItemClick(FloatMenu floatMenu) {
				FragmentManager manager = getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();

				String type = floatMenu.getApp_type();
				String fun_code = floatMenu.getFun_code();
				String url = floatMenu.getUrl();

				replaceFragment( type,  fun_code,  url);
				
			}
		});
		// relativeLayout1 is measured with no size limits to get its natural width. The x offset
		// is that width minus 98dp. For example, a measured width of 400px with 98dp at 196px
		// places the popup 204px to the right of the grid's left edge.
		int width_spec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int height_spec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		relativeLayout1.measure(width_spec, height_spec);
		int width = relativeLayout1.getMeasuredWidth();

		pop.showAsDropDown(cs_lv_float_sub, width-CommonUtil.dip2px(mContext, 98), 0);
	}

	// 初始化view
	protected void initViews() {

		LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();
		String avatar = data.getAvatar();
		// The avatar is loaded only when the URL is non-empty; otherwise the image keeps whatever
		// the layout sets.
		if(avatar!=null&&!avatar.equals("")){
			Glide.with(mContext).load(avatar).into(cs_circle_imageview);
		}
		String userName = (String) SharedPreferenceUtil.getPreference(mContext, "userName", "");
		// Names longer than seven characters are cut to seven and get "..." appended, so
		// "playerone99" becomes "playero...".
		if(userName.length()>7){
			cs_float_dialog_username.setText(userName.substring(0, 7)+"...");
		}else{
			cs_float_dialog_username.setText(userName);
		}

		// getMenuList is asynchronous. The adapters are attached in its callback, so the list and
		// grid have no items until the reply arrives.
		getMenuList();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's string map supplies the dispatch keys; "showRedPoint" is "1" while the
				// row's badge is showing.
				Map<String, String> map = mAdapter.getItem(position);
				String type = map.get("app_type");
				String fun_code = map.get("fun_code");
				String url = map.get("url");
				String menuId = map.get("menuId");
				String showRedPoint = map.get("showRedPoint");
				LogUtil.d("点击的 showRedPoint:"+showRedPoint);
				// Clearing the badge stores today's date under "menu_point" plus the menu id, so
				// reloads on the same day keep it hidden. The map is put back at the same index,
				// which keeps the row order unchanged.
				if(showRedPoint.equals("1")){
					list.remove(position);
					map.put("showRedPoint", "0");
					list.add(position, map);//将修改后的对象添加进去
					SharedPreferenceUtil.savePrivePreference(mContext, "menu_point"+menuId, DateUtil.getDate());
				}
				//更新mAdapter中的选中位置，而不是更新mAdapter本身
				mAdapter.setCurrentItem(position);
				// The redraw shows the new highlight and the cleared badge together.
				mAdapter.notifyDataSetChanged();

				replaceFragment(type, fun_code, url);
			}

		});

		cs_lv_float_sub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击submenu后主菜单不显示选中状态
				mAdapter.setCurrentItem(-1);
				mAdapter.notifyDataSetChanged();

				String type = subAdapter.getItem(position).getApp_type();
				String fun_code = subAdapter.getItem(position).getFun_code();

				FragmentManager manager = getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();

				// The grid holds at most three cells. Cells 0 and 1 dispatch directly, while cell
				// 2 opens the popup, so with five entries a tap on the third cell lists all five.
				if(position<2){
					String url = subAdapter.getItem(position).getUrl();
					replaceFragment( type,  fun_code,  url);
				}else if(position==2){
					ImageView imageView = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "cs_float_menu_more"));
					LogUtil.e("more:"+view);
					more(view);//调用点击更多的方法，实现点击更多按钮后有自己的点击事件，而不是集成自主菜单
				}

			}
		});
	}

	// 日志中隐藏 access_token 及其后的参数
	private static String hideToken(String url) {
		// A null input returns null. Otherwise the text is kept up to and including
		// "access_token=" and everything after it becomes "***", so
		// "page?access_token=abc&game_id=5" logs as "page?access_token=***".
		if (url == null) {
			return null;
		}
		int index = url.indexOf("access_token=");
		return index < 0 ? url : url.substring(0, index + "access_token=".length()) + "***";
	}
	
	/**
	 * The content area is replaced, so the previous fragment is removed. A native fun_code or an
	 * app_type that none of the branches match does nothing, and the transaction is left
	 * uncommitted.
	 */
	private void replaceFragment(String app_type, String fun_code, String url){
		FragmentManager mFragmentManager = getFragmentManager();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();

		if(app_type.equals("native")){
			if(fun_code.equals("setting")){
				transaction.replace(ResourceUtil.getId(mContext, "cs_ll_content"), new SetFragment())
						.commit();
			}else if(fun_code.equals("gift")){
				transaction.replace(ResourceUtil.getId(mContext, "cs_ll_content"), new GiftFragment())
						.commit();
			}else if(fun_code.equals("kefu")){
                Intent intent = new Intent(mContext, CSServerActivity.class);
				mContext.startActivity(intent);
			}else if(fun_code.equals("protocol")){
				Intent intent = new Intent(mContext, CSAgreementActivity.class);
				mContext.startActivity(intent);
			}

		}else if(app_type.equals("webview")){
			// The token, game id and referer are appended, joined with "?" when the URL has no
			// query yet and with "&" when it has one. So "page" becomes
			// "page?access_token=T&game_id=G&referer=R", and "page?x=1" becomes
			// "page?x=1&access_token=T&game_id=G&referer=R". An empty URL stays unchanged.
			String access_token = (String)SharedPreferenceUtil.getPreference(mContext, "accessToken", "");
			String gameid = CSGameSDK.mGameParams.getGameId();
			String referer = (String)SharedPreferenceUtil.getPreference(mContext, "referer", "");
			if(!TextUtils.isEmpty(url)){
				if(!url.contains("?")){
					url = url + "?access_token=" + access_token + "&game_id=" +gameid+"&referer="+referer;
				}else{
					url = url + "&access_token=" + access_token + "&game_id=" +gameid+"&referer="+referer;
				}
			}
			Log.e("TAG", "url:"+hideToken(url));
			// The new fragment is stored in the field so that results from activities it starts
			// can reach it.
			fragment = WebFragment.getInstance(url);
			transaction.replace(ResourceUtil.getId(this, "cs_ll_content"), fragment)
					.commit();
		}else if(app_type.equals("browser")){
			String access_token = (String)SharedPreferenceUtil.getPreference(mContext, "accessToken", "");
			String gameid = CSGameSDK.mGameParams.getGameId();
			String referer = (String)SharedPreferenceUtil.getPreference(mContext, "referer", "");
			if(!TextUtils.isEmpty(url)){
				if(!url.contains("?")){
					url = url + "?access_token=" + access_token + "&game_id=" +gameid+"&referer="+referer;
				}else{
					url = url + "&access_token=" + access_token + "&game_id=" +gameid+"&referer="+referer;
				}
			}
			Log.e("browser", "url:"+hideToken(url));
			// The browser branch hands the URL to an external viewer. The new-task flag keeps the
			// start valid if mContext is not an Activity.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Requests the "sdk_menu" module settings for this game, sending the stored access token and
	 * referer.
	 */
	private void getMenuList() {
		
		String url = "https://api.sdk-vendor.example/sdk/sdkConfigData";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
		params.put("game_id", CSGameSDK.mGameParams.getGameId());
		params.put("referer", SharedPreferenceUtil.getPreference(mContext, "referer", ""));
		params.put("module_code", "sdk_menu");
		params.put("sdk_type", "android");

		CS93GameSDKMasterAsyTask mAsyTask = CS93GameSDKMasterAsyTask.newInstance();
		mAsyTask.doPost(mContext, url, params, null, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String content) {
                MenuResponse menuResponse = JSON.parseObject(content, MenuResponse.class);
                // Only reply code "1" is handled. Any other code, or a cancel, leaves both menus
                // empty.
                if("1".equals(menuResponse.getCode())){
                    // The main list must have at least one entry, because its first element picks
                    // the initial content.
                    final List<FloatMenu> mainList = menuResponse.getData().getMain_menu();
                    subList = menuResponse.getData().getSub_menu();
                    list = new ArrayList<Map<String, String>>();

					CommonUtil.getMenuPoint("menu_point");
					for (FloatMenu menu : mainList) {
						Map<String, String> map = new HashMap<String, String>();
                        map.put("ItemImage", menu.getImage());
                        map.put("name", menu.getName());
                        map.put("url", menu.getUrl());
                        map.put("desc", menu.getDesc());
                        map.put("menuId", menu.getId());
						map.put("app_type",menu.getApp_type());
						map.put("fun_code", menu.getFun_code());
						// A badge follows the server's red-point setting unless the stored date
						// for that menu id equals today's date.
						String menuPointDate = (String) SharedPreferenceUtil.getPrivePreference(mContext, "menu_point" + menu.getId(), "");
						if(menuPointDate!=null&&menuPointDate.equals(DateUtil.getDate())){
							map.put("showRedPoint", "0");
						}else{
							map.put("showRedPoint", String.valueOf(menu.getRed_point_open()));
						}
                        list.add(map);
                    }
                   
                  //以listview第一个为默认页面
                    mAdapter = new FloatMenuAdapter(mContext, list);
					// The container is still empty here, so add is used instead of replace.
					// commitAllowingStateLoss lets the commit go through even if the reply arrives
					// after the activity state has been saved.
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					String fun_code = mainList.get(0).getFun_code();
					String app_type = mainList.get(0).getApp_type();
					String url = mainList.get(0).getUrl();
					// The bindMobile flag overrides the first entry, and no main row is
					// highlighted in that case.
					if(flag!=null&&flag.equals("bindMobile")){
						transaction.add(ResourceUtil.getId(mContext,"cs_ll_content"),new BindMobileFragment()).commitAllowingStateLoss();
					}else{					
						mAdapter.setCurrentItem(0);
						if(app_type.equals("native")){
							if(fun_code.equals("setting")){
								transaction.add(ResourceUtil.getId(mContext,"cs_ll_content"),new SetFragment()).commitAllowingStateLoss();
							}else if(fun_code.equals("gift")){
								transaction.add(ResourceUtil.getId(mContext,"cs_ll_content"),new GiftFragment()).commitAllowingStateLoss();
							}else if(fun_code.equals("kefu")){
                                Intent intent = new Intent(mContext, CSServerActivity.class);
								mContext.startActivity(intent);
							}else if(fun_code.equals("protocol")){
								Intent intent = new Intent(mContext, CSAgreementActivity.class);
								mContext.startActivity(intent);
							}

						}else if(app_type.equals("webview")){
							String access_token = (String)SharedPreferenceUtil.getPreference(mContext, "accessToken", "");
							String gameid = CSGameSDK.mGameParams.getGameId();
							String referer = (String)SharedPreferenceUtil.getPreference(mContext, "referer", "");
							if(!TextUtils.isEmpty(url)){
								if(!url.contains("?")){
									url = url + "?access_token=" + access_token + "&game_id=" +gameid+"&referer="+referer;
								}else{
									url = url + "&access_token=" + access_token + "&game_id=" +gameid+"&referer="+referer;
								}
							}
							Log.e("TAG", "url:"+hideToken(url));
							transaction.add(ResourceUtil.getId(mContext,"cs_ll_content"),fragment = WebFragment.getInstance(url)).commitAllowingStateLoss();
						}else if(app_type.equals("browser")){
							String access_token = (String)SharedPreferenceUtil.getPreference(mContext, "accessToken", "");
							String gameid = CSGameSDK.mGameParams.getGameId();
							String referer = (String)SharedPreferenceUtil.getPreference(mContext, "referer", "");
							if(!TextUtils.isEmpty(url)){
								if(!url.contains("?")){
									url = url + "?access_token=" + access_token + "&game_id=" +gameid+"&referer="+referer;
								}else{
									url = url + "&access_token=" + access_token + "&game_id=" +gameid+"&referer="+referer;
								}
							}
							Log.e("browser", "url:"+hideToken(url));
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW,uri);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					}
                    // The adapter is attached after setCurrentItem(0), so the first row is already
                    // highlighted when the list is first drawn.
                    mListView.setAdapter(mAdapter);
                    
                    //子菜单
                    List<FloatMenu> subMenu = new ArrayList<FloatMenu>();
                    // More than two entries gives exactly the first three cells; otherwise the
                    // grid uses the server list itself.
                    if(subList.size()>2){
						for (int i = 0; i < 3; i++) {
							subMenu.add(subList.get(i));
						}
					}else{
						subMenu = subList;
					}
                    
                    subAdapter = new FloatMenuSubAdapter(mContext, subMenu);
                    cs_lv_float_sub.setAdapter(subAdapter);
                    
                }
            }

            @Override
            public void onCancel() {

            }
        });
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
    protected void onPause() {
        super.onPause();
    }
	
	//fragment中使用startActivityForResult 方法，该方法结果返回的是调用该fragment的activity
	//需在onActivityResult中调用fragment的onActivityResult,才可以接收到回调结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the latest WebFragment receives the result; native fragments shown in the content
		// area are not called.
		LogUtil.d("csFloat onActivityResult:"+resultCode);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
