/*
 * Shows a full-width, bottom-anchored menu panel with the user's name, avatar, a single-row main
 * menu grid, a short sub menu grid and a content area. onCreate styles the window, binds views and
 * calls initViews, which fills the header and starts getMenuList. When the server's reply arrives,
 * getMenuList builds the main menu maps and the sub menu list, attaches both adapters and opens a
 * first screen. Taps on either grid or on the popup go through replaceFragment, which acts on
 * app_type: a native fragment or activity, an in-panel web page, or the external browser. The
 * grids get adapters only in the reply callback, so the click handlers can only fire after `list`,
 * `subList`, `mAdapter` and `subAdapter` are filled.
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.cs.csgamesdk.util.DateUtil;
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

@Content("cs_float_dialog_port")
public class CSFloatPortActivity extends Activity {
	
	/**
	 * Main menu grid; getMenuList lays it out as one horizontal row with one column per entry.
	 */
	@ViewField("cs_lv_float")
	private GridView mListView;
	/**
	 * Sub menu grid, showing at most three entries; the third entry opens the popup holding the
	 * full sub menu.
	 */
	@ViewField("cs_lv_float_sub")
	private GridView cs_lv_float_sub;
	
	@ViewField("cs_float_dialog_username")
	private TextView cs_float_dialog_username;
	
    @ViewField("cs_circle_imageview")
    private ImageView cs_circle_imageview;
    
    private FloatMenuAdapter mAdapter;
    private FloatMenuSubAdapter subAdapter;
    
    private Context mContext;
    
    /**
     * Intent extra "flag"; the value "bindMobile" makes the first screen a BindMobileFragment
     * instead of the first main menu entry.
     */
    private String flag;
    
    /**
     * Full sub menu from the server; null until the reply arrives, then handed whole to the popup
     * in more().
     */
    private List<FloatMenu> subList;
    
    DialogFragment fragment = new DialogFragment();      
    private List<DialogFragment> fragments = new ArrayList<DialogFragment>();   
    
    /**
     * One map per main menu entry, with keys ItemImage, name, url, desc, menuId, app_type,
     * fun_code and showRedPoint; rebuilt on each reply and edited in place by the main grid's
     * click handler.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置为没有title 全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature and the fullscreen flag are set before setContentView, because
		// Android rejects window features requested after content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Inflation and resource lookups use the SDK's stored context, not this activity, so later
		// startActivity calls go through that context.
		mContext = CSGameSDK.mContext;
		View mContentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_float_dialog_port"), null);
		setContentView(mContentView);
		
		fragment.onCreate(savedInstanceState);
		
		// Must run after setContentView and before initViews, which dereferences the annotated
		// view fields.
		ActvityKnife.inject(this);
        Window window = getWindow();  
        // The animation style is found by name at runtime; getIdentifier returns 0 if the package
        // has no such style.
        int styleId = getApplicationContext().getResources().getIdentifier("dialogAnimation_bottom", "style", getApplicationContext().getPackageName());  
        window.setWindowAnimations(styleId);  
      //设置要显示的dialog界面的背景颜色为透明  
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Full width and content height, together with the bottom gravity set below, make the
        // panel sit as a strip along the screen's bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//宽度铺满，高度自适应
        //获取window的LayoutParams
        WindowManager.LayoutParams params = window.getAttributes();
        
        window.getDecorView().setPadding(0, 0, 0, 0);
        // A tap outside the panel finishes the activity, and a dim amount of 0 leaves the screen
        // behind it undarkened.
        setFinishOnTouchOutside(true);
        window.getAttributes().dimAmount = 0.0f;
        params.gravity = Gravity.BOTTOM;
        
        //设置window属性为params,位于底部   
        window.setAttributes(params);
		// Read before initViews, because the getMenuList callback checks it to choose the first
		// screen.
		flag = getIntent().getStringExtra("flag");
        initViews();
	}
	
	
	  /**
	   * Opens the popup just below the sub menu grid, shifted 100 px to the right; a choice in it
	   * goes through replaceFragment just like a grid tap.
	   */
	  private void more(View v) {
	        // 得到要显示popupwindow浮层的view在窗口中的位置    
	        int[] location = new int[2];
	        cs_lv_float_sub.getLocationInWindow(location);

	        MultiMeunPopupWindow pop = new MultiMeunPopupWindow(mContext,1,subList);
	        pop.setOnItemClickListener(new MultiMeunPopupWindow.OnItemClickListener() {
	            @Override
	            public void onItemClick(FloatMenu entity) {
	                FragmentManager fm = getFragmentManager();
	                FragmentTransaction transaction = fm.beginTransaction();
	                String type = entity.getApp_type();
	                String funCode = entity.getFun_code();
	                String url = entity.getUrl();
	                replaceFragment(type, funCode, url);
	            }
	        });
	        pop.showAsDropDown(cs_lv_float_sub,100,0);
	       
	    }
	

	protected void initViews() {
		//设置用户名
		String userName = (String) SharedPreferenceUtil.getPreference(mContext, "userName", "");
		// Names longer than 16 characters are cut to 13 plus "...", so a 20-character name shows
		// as 16 characters, the same length as the limit.
		if (userName.length()>16) {
			cs_float_dialog_username.setText(userName.substring(0, 13)+"...");
		}else {
			cs_float_dialog_username.setText(userName);
		}
		
		//设置头像
		LoginResponse.LoginResponseData data = LoginResponse.getInstance().getData();
		String avatar = data.getAvatar();
		// The avatar is loaded only when the login data has a non-empty URL; otherwise the image
		// view keeps whatever the layout gives it.
		if (avatar != null && !avatar.equals("")) {
			Glide.with(mContext).load(avatar).into(cs_circle_imageview);
		}
		
        // Asynchronous; the listeners below are set at once but cannot fire until the reply
        // attaches the adapters.
        getMenuList();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = mAdapter.getItem(position);
                String type = map.get("app_type");
                String funCode = map.get("fun_code");
                String url = map.get("url");
                String menuId = map.get("menuId");
                // Once tapped, a red-dot entry is set to "0" and today's date is saved under
                // "menu_point" plus its id; getMenuList compares that date with
                // DateUtil.getDate(), so the dot stays hidden for the rest of the day. The map
                // goes back in at the same index, so the order is kept.
                if (map.get("showRedPoint").equals("1")) {
    				list.remove(position);
    				map.put("showRedPoint","0");
    				list.add(position, map);
       				SharedPreferenceUtil.savePrivePreference(mContext, "menu_point"+menuId,DateUtil.getDate());
    			}
                // Highlights the tapped entry; notifyDataSetChanged redraws both the highlight and
                // the cleared dot.
                mAdapter.setCurrentItem(position);
                mAdapter.notifyDataSetChanged();
                replaceFragment(type,funCode,url);
            }
        });

        cs_lv_float_sub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index -1 clears the main grid highlight, since the content now comes from the
                // sub menu.
                mAdapter.setCurrentItem(-1);
                mAdapter.notifyDataSetChanged();
                String type = subAdapter.getItem(position).getApp_type();
                String funCode = subAdapter.getItem(position).getFun_code();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // Positions 0 and 1 open directly; position 2 exists only when the server sent
                // three or more sub entries, and it opens the popup instead.
                if (position < 2) {
                    String url = subAdapter.getItem(position).getUrl();
                    replaceFragment(type, funCode, url);
				} else if(position == 2){
	                ImageView more1 = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "cs_float_menu_more"));
	                more(view);
				}
            }
        });
	}

    private void replaceFragment(String type, String funCode, String url) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (type.equals("native")) {
			if (funCode.equals("setting")) {
				transaction.replace(ResourceUtil.getId(mContext, "cs_ll_content"), new SetFragment()).commit();
            } else if(funCode.equals("gift")) {
				transaction.replace(ResourceUtil.getId(mContext, "cs_ll_content"), new GiftFragment()).commit();
            } else if(funCode.equals("kefu")) {
            	Intent intent = new Intent(mContext, CSServerActivity.class);
    			mContext.startActivity(intent);
            }else if(funCode.equals("protocol")) {
            	Intent intent = new Intent(mContext, CSAgreementActivity.class);
    			mContext.startActivity(intent);
            }
		}else if(type.equals("webview")) {
			String accessToken = (String) SharedPreferenceUtil.getPreference(mContext, "accessToken", "");
			String gameId = CSGameSDK.mGameParams.getGameId();
			String referer = (String) SharedPreferenceUtil.getPreference(mContext, "referer", "");
			// An empty URL is left as it is, with no query added.
			if (!TextUtils.isEmpty(url)) {
				if (!url.contains("?")) {
					url = url + "?access_token=" + accessToken + "&game_id=" + gameId + "&referer=" + referer;
				}else {
					url = url + "&access_token=" + accessToken + "&game_id=" + gameId + "&referer=" + referer;
				}
			}
			// Replace, not add, so the previous content fragment is removed from the container.
			transaction.replace(ResourceUtil.getId(mContext, "cs_ll_content"), WebFragment.getInstance(url)).commit();
		}else if(type.equals("browser")){
			String accessToken = (String) SharedPreferenceUtil.getPreference(mContext, "accessToken", "");
			String gameId = CSGameSDK.mGameParams.getGameId();
			String referer = (String) SharedPreferenceUtil.getPreference(mContext, "referer", "");
			if (!TextUtils.isEmpty(url)) {
				if (!url.contains("?")) {
					url = url + "?access_token=" + accessToken + "&game_id=" + gameId + "&referer=" + referer;
				}else {
					url = url + "&access_token=" + accessToken + "&game_id=" + gameId + "&referer=" + referer;
				}
			}
	        Uri uri = Uri.parse(url);
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        // NEW_TASK is set because the intent is started from the stored SDK context, which
	        // Android requires for starting an activity outside an Activity context.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        mContext.startActivity(intent);
		}
    }


    /**
     * 获取菜单列表
     */
	@SuppressWarnings("unused")
	private void getMenuList(){
		// Request body for the menu config: the saved token and referer (empty string when unset),
		// the game id, module "sdk_menu" and platform "android".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
		params.put("game_id", CSGameSDK.mGameParams.getGameId());
		params.put("referer", SharedPreferenceUtil.getPreference(mContext, "referer", ""));
		params.put("module_code", "sdk_menu");
		params.put("sdk_type", "android");
        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, "https://api.gamesdk.example/sdk/sdkConfigData", params, null, new CSMasterHttpCallBack() {	
			@Override
			public void onResponse(String result) {		
				
				MenuResponse data = JSON.parseObject(result, MenuResponse.class);
				// Only code "1" is handled; any other reply leaves both grids without adapters.
				if ("1".equals(data.getCode())) {
					List<FloatMenu> mainList = data.getData().getMain_menu();
					subList = data.getData().getSub_menu();
					list = new ArrayList<Map<String, String>>();
					for (int i = 0; i < mainList.size(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("ItemImage", mainList.get(i).getImage());
						map.put("name", mainList.get(i).getName());
						map.put("url", mainList.get(i).getUrl());
						map.put("desc", mainList.get(i).getDesc());
						map.put("menuId", mainList.get(i).getId());
						map.put("app_type", mainList.get(i).getApp_type());
						map.put("fun_code", mainList.get(i).getFun_code());
						String date =  (String) SharedPreferenceUtil.getPrivePreference(mContext, "menu_point"+mainList.get(i).getId(), "");
						// A date saved today by a main menu tap suppresses the dot; otherwise the
						// server's red_point_open value decides.
						if (date != null && date.equals(DateUtil.getDate())) {
							map.put("showRedPoint","0");
						}else {
							map.put("showRedPoint", String.valueOf(mainList.get(i).getRed_point_open()));
						}
						
						list.add(map);
					}
					mAdapter = new FloatMenuAdapter(mContext,list);
				    FragmentManager fm = getFragmentManager();
			        FragmentTransaction transaction = fm.beginTransaction();
			        // The first main entry is the default screen, so this path expects the main
			        // menu to have at least one entry.
			        String funCode = mainList.get(0).getFun_code();
			        String type = mainList.get(0).getApp_type();
			        String url = mainList.get(0).getUrl();
			        if (flag != null && flag.equals("bindMobile")) {
						// add is used because the container is still empty.
						// commitAllowingStateLoss lets the commit go through even if the reply
						// arrives after the activity saved its state, where commit would throw.
						transaction.add(ResourceUtil.getId(mContext, "cs_ll_content"), new BindMobileFragment()).commitAllowingStateLoss();
					}else {
							// The first entry is highlighted only when it is the screen being
							// shown, not on the bind-mobile path.
							mAdapter.setCurrentItem(0);	
						 if (type.equals("native")) {
							 if (funCode.equals("setting")) {
								transaction.add(ResourceUtil.getId(mContext, "cs_ll_content"), new SetFragment()).commitAllowingStateLoss();
				            } else if(funCode.equals("gift")) {
				                transaction.add(ResourceUtil.getId(mContext, "cs_ll_content"), new GiftFragment()).commitAllowingStateLoss();
				            } else if(funCode.equals("kefu")) {
				            	Intent intent = new Intent(mContext, CSServerActivity.class);
								mContext.startActivity(intent);
				            } else if(funCode.equals("protocol")) {
				            	Intent intent = new Intent(mContext, CSAgreementActivity.class);
								mContext.startActivity(intent);
				            }
						}else if(type.equals("webview")) {
							String accessToken = (String) SharedPreferenceUtil.getPreference(mContext, "accessToken", "");
							String gameId = CSGameSDK.mGameParams.getGameId();
							String referer = (String) SharedPreferenceUtil.getPreference(mContext, "referer", "");
							if (!TextUtils.isEmpty(url)) {
								if (!url.contains("?")) {
									url = url + "?access_token=" + accessToken + "&game_id=" + gameId + "&referer=" + referer;
								}else {
									url = url + "&access_token=" + accessToken + "&game_id=" + gameId + "&referer=" + referer;
								}
							}
							transaction.add(ResourceUtil.getId(mContext, "cs_ll_content"), WebFragment.getInstance(url)).commitAllowingStateLoss();
						}else if(type.equals("browser")){
							String accessToken = (String) SharedPreferenceUtil.getPreference(mContext, "accessToken", "");
							String gameId = CSGameSDK.mGameParams.getGameId();
							String referer = (String) SharedPreferenceUtil.getPreference(mContext, "referer", "");
							if (!TextUtils.isEmpty(url)) {
								if (!url.contains("?")) {
									url = url + "?access_token=" + accessToken + "&game_id=" + gameId + "&referer=" + referer;
								}else {
									url = url + "&access_token=" + accessToken + "&game_id=" + gameId + "&referer=" + referer;
								}
							}
					        Uri uri = Uri.parse(url);
					        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        mContext.startActivity(intent);
						}
						
					}
					
					int length = list.size();
					
					DisplayMetrics dm = new DisplayMetrics();
			        getWindowManager().getDefaultDisplay().getMetrics(dm);
			        float density = dm.density;
			        int gridviewWidth = 0;	
			        int columnCount = 3;// 三列
			        int horizontalSpacing = 50;// 水平间距，单位px   
			        // Width of one item when three fit across the screen: on a 1080 px screen,
			        // (1080 - 2*50) / 3 = 326 px.
			        int itemWidth = (getResources().getDisplayMetrics().widthPixels - ((columnCount - 1) * horizontalSpacing)) / columnCount;// item的宽,为屏幕宽度 - 水平间距*间距个数 的结果除与列数   
			        // The row is sized for all entries, not just three: five entries give 5*326 +
			        // 4*50 + 20 = 1850 px, wider than a 1080 px screen.
			        gridviewWidth = length * itemWidth + (length - 1) * horizontalSpacing + 20;
			        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
			        mListView.setLayoutParams(params); 
			        mListView.setColumnWidth(itemWidth);
		           
		            mListView.setHorizontalSpacing(horizontalSpacing); //GridView的每一项的左右间隔
		            // NO_STRETCH keeps columns at itemWidth so the explicit row width holds.
		            mListView.setStretchMode(GridView.NO_STRETCH);
		            // One column per entry keeps every main menu item in a single row.
		            mListView.setNumColumns(list.size()); //设置列的数量，每个菜单项占一列
		            mAdapter.setIsLand(false);
					mListView.setAdapter(mAdapter);
					
					List<FloatMenu> subMenus = new ArrayList<>();
					// More than two sub entries are cut to the first three; the third becomes the
					// position-2 item that opens the full popup.
					if (subList.size()>2){
                        for (int i = 0; i < 3; i++) {
                            subMenus.add(subList.get(i));
                        }
                    } else {
					    subMenus = subList;
                    }
					subAdapter = new FloatMenuSubAdapter(mContext,subMenus);
					cs_lv_float_sub.setAdapter(subAdapter);
				}
			}

			// A cancelled request changes nothing on screen.
			@Override
			public void onCancel() {
				
			}
		});
	}
	
	
	/**
	 * Both lifecycle overrides only call super and add no behaviour.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
