/*
 * Lets a logged-in user set a security question and answer by confirming their login password.
 * When the views are ready, the list of questions is requested once and kept in the data field.
 * The dropdown reads that list to show a popup, and a picked question is written into the question
 * text view. Confirm checks the three inputs and posts them with the stored access token. On
 * success it swaps the shared content container to the success screen, which is added to the back
 * stack.
 */
package com.cs.csgamesdk.dialog.menu.fragment;

import android.app.FragmentManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.util.annotations.CheckedChange;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.csgamesdk.widget.popupwindow.MultiQuestionPopupWindow;

import java.util.HashMap;
import java.util.Map;

/*
 * 重置密保
 */
@Content(value="cs_fragment_reset_pro")
public class ResetProFragment extends AbsFragment {	
	

	@ViewField(value = "cs_tv_menu_title")
	TextView title;

	@ViewField(value = "tv_pwd")
	TextView tv_pwd;
	
	@ViewField(value = "tv_problem")
	TextView tv_problem;
	
	@ViewField(value = "et_answer")
	EditText et_answer;
	
	@ViewField(value = "ll_pro_question")
	LinearLayout ll_pro_question;
	
	/**
	 * Question list from the server response. It stays null until initData's response arrives, so
	 * a tap on the dropdown before then takes the no-questions branch.
	 */
	private JSONArray data;
	
	@Override
	protected void initViews() {
		title.setText("设置密保");
	      
        // The request sends no parameters, and its result only lands in data, so nothing on screen
        // changes when it arrives.
        initData();
	}
	
	
	@CheckedChange(value = "cbx_pwd")
	private void pwdChecked(CompoundButton buttonView, boolean isChecked) {
		// The visibility choice is stored through SpConfig before the field is switched, so the
		// saved state follows every toggle.
		SpConfig.storePwdState(mActivity, isChecked);
		if (isChecked) {
			// Checked shows the password as plain text; unchecked masks it again.
			tv_pwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			tv_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
	
	private void initData(){
		Map<String, Object> params = new HashMap<String, Object>();
		 CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, "http://api.sdkvendor.example/User/mibaoQuestion", params, null, new CSMasterHttpCallBack() {

					@Override
					public void onResponse(String response) {
						JSONObject jsonObject = JSON.parseObject(response);
						int code = jsonObject.getInteger("code");
						// Each response replaces data. If the server sends no data array, fastjson
						// returns null here and the dropdown reports that no questions exist.
						data = jsonObject.getJSONArray("data");
						LogUtil.d("jsonArray:"+data);
					}
					
					@Override
					public void onCancel() {
						
					}
		});

	}
	
	@Click(value="iv_back")
	private void back(View view) {
		// Pops the back stack, returning to the screen that added this one.
		getFragmentManager().popBackStack();		
	}
	
	@Click(value = "btn_confirm")
	private void confirm(View view) {
		// Inputs are trimmed, so entries made only of spaces count as empty and are rejected
		// below.
		String pwd = tv_pwd.getText().toString().trim();  //登录密码
		String problem = tv_problem.getText().toString().trim();  //密保问题
		String answer = et_answer.getText().toString().trim();    //密保答案
		
		if(TextUtils.isEmpty(pwd)){
			Toast.makeText(mActivity, "请输入登录密码", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		// Question and answer are checked together, so one toast covers either one missing. This
		// check runs only after the password has passed.
		if(TextUtils.isEmpty(problem)||TextUtils.isEmpty(answer)){
			Toast.makeText(mActivity, "请输入密保问题和答案", Toast.LENGTH_SHORT).show();
			return ;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		// The access token comes from shared preferences with an empty-string default, so a
		// missing token is still sent, as an empty value.
		params.put("access_token",SharedPreferenceUtil.getPreference(mActivity, "accessToken", ""));
		params.put("password", pwd);  //登录密码
		params.put("question_new", problem);  //密保问题
		params.put("answer_new", answer);   //密保答案
		 
		CS93GameSDKMasterAsyTask.newInstance().doPost(mActivity, "https://api.sdkvendor.example/user/resetMiBaoByPassword", params, null, new CSMasterHttpCallBack() {

			@Override
			public void onResponse(String response) {
				JSONObject jsonObject = JSON.parseObject(response);
				int code = jsonObject.getInteger("code");
				// Success is the integer code 1. Any other code shows the server's msg text as a
				// toast and leaves the form as it is.
				if(code==1){
					LogUtil.d("设置密保成功");
					//跳转到设置密保成功界面
					FragmentManager fm = getActivity().getFragmentManager();
					
					// Adding to the back stack means Back from the success screen returns to this
					// form.
					fm.beginTransaction().replace(ResourceUtil.getId(getActivity(), "cs_ll_content") ,new ProSuccFragment(),null).addToBackStack(null).commit();
					
				
				}else{
					//添加提示toast
					Toast.makeText(mActivity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		
		
		
	}
	

	
	
	@Click(value = "img_login_more")
	private void multiAccountShow(View view) {
		
		// data is null until the question request answers, or empty if the server listed none. In
		// both cases a toast is shown instead of the popup.
		if(data==null||data.size()==0){
			Toast.makeText(mActivity, "该账号没有设置密保问题", Toast.LENGTH_SHORT).show();
			
		}else{
			// The row turns gray while the popup is open, and the dismiss listener below restores
			// the input background.
			ll_pro_question.setBackground(mActivity.getResources().getDrawable(ResourceUtil.getDrawableId(mActivity, "cs_gray_bg1")));
			// The popup width is taken from the question row, so the list is as wide as the row it
			// drops from.
			MultiQuestionPopupWindow pop = new MultiQuestionPopupWindow(mActivity,ll_pro_question.getWidth(),data);
			pop.setOnItemClickListener(new MultiQuestionPopupWindow.OnItemClickListener() {
				
				@Override
				public void onItemClick(String question) {
					// A null pick leaves the current question text unchanged.
					if(question!=null){
						tv_problem.setText(question);
					}
					
				}
			});
			
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					ll_pro_question.setBackground(mActivity.getResources().getDrawable(ResourceUtil.getDrawableId(mActivity, "cs_et_input")));
				}
			});
			
			// Anchors the list directly below the question row.
			pop.showAsDropDown(ll_pro_question);
		}
		
		
	} 
		

}
