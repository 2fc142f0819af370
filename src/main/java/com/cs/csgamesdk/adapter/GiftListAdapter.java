/*
 * Renders a list of gift entries, each with an icon, name, red-dot marker and one action button,
 * and routes taps on that button by the entry's function code. getView binds each row from its
 * GiftBean, the login data and stored preferences, styles the button through status or goTo, and
 * attaches a click listener. A tap either swaps a fragment into the container with id
 * cs_ll_content through the host fragment's manager, opens another app or the browser, or calls
 * receiveGift. On a successful claim, receiveGift copies the returned code to the clipboard, sets
 * the bean's status to "1" and redraws the list, so the next bind shows the claimed style.
 */
package com.cs.csgamesdk.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cs.csgamesdk.dialog.menu.fragment.BindMobileFragment;
import com.cs.csgamesdk.dialog.menu.fragment.FollowWechatFragment;
import com.cs.csgamesdk.dialog.menu.fragment.RenameFragment;
import com.cs.csgamesdk.dialog.menu.fragment.WebFragment;
import com.cs.csgamesdk.entity.GiftBean;
import com.cs.csgamesdk.http.CS93GameSDKMasterAsyTask;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.CheckClientUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.LogUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are read from mList, the same list handed to the superclass, so changing a bean in it and
 * then calling notifyDataSetChanged is how a claim reaches the screen.
 */
public class GiftListAdapter extends ArrayAdapter<GiftBean> {

    /**
     * The SDK-wide context, not the host fragment's, used for preferences, resources, Glide and
     * startActivity.
     */
    private Context mContext;
    private List<GiftBean> mList;
    /**
     * Host fragment whose FragmentManager runs every fragment transaction started from a row's
     * button.
     */
    private Fragment mFragment;
    /**
     * Reassigned on every bind and every click to that row's views, so it holds only the most
     * recently touched row; per-row views live in ViewHolder.
     */
    private Button button;
    private ImageView cs_iv_gift_point;



    private int mCurrentItem = 0;
    public void setCurrentItem(int currentItem) {
        this.mCurrentItem = currentItem;
    }

    /**
     * Resource id 0 goes to the superclass because getView inflates its own layout instead of
     * relying on ArrayAdapter's default row.
     */
    public GiftListAdapter(Fragment fragment, List<GiftBean> objects) {
        super(CSGameSDK.mContext, 0, objects);
        this.mContext = CSGameSDK.mContext;
        this.mFragment = fragment;
        this.mList = objects;

    }

    /**
     * Caches a row's looked-up views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    private class ViewHolder{
        public ImageView cs_iv_gift_icon;
        public TextView cs_tv_gift_name;
        public ImageView cs_iv_gift_point;
        public Button cs_btn_gift_list;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holderValue = null;


        // Layout and view ids are resolved by name at runtime through ResourceUtil; attachToRoot
        // is false because the list attaches the row itself.
        if(convertView == null){
            holderValue = new ViewHolder();
            convertView =  LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(),"cs_item_list_gift"),parent,false);
            holderValue.cs_iv_gift_icon = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_iv_gift_icon"));
            holderValue.cs_tv_gift_name = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_tv_gift_name"));
            holderValue.cs_iv_gift_point = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_iv_gift_point"));
            holderValue.cs_btn_gift_list = (Button) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_btn_gift_list"));
            button = holderValue.cs_btn_gift_list;
            cs_iv_gift_point = holderValue.cs_iv_gift_point;
            convertView.setTag(holderValue);
        }else{
            // A recycled row reuses its holder, so every visual property not set below keeps
            // whatever the previous entry left on it.
            holderValue = (ViewHolder) convertView.getTag();
            cs_iv_gift_point = holderValue.cs_iv_gift_point;
            button = holderValue.cs_btn_gift_list;
        }
        final ViewHolder finalHolderValue = holderValue;
        // A null bean leaves the recycled row as it was, with no new listener.
        final GiftBean giftBean = mList.get(position);
        if(giftBean != null){
            final String title = giftBean.getName();
            final String iconUrl = giftBean.getImage();
            final String fun_code =  giftBean.getFun_code();
            finalHolderValue.cs_tv_gift_name.setText(title);

            // Binding status comes from the login singleton, while real-name status comes from the
            // is_real_name preference, whose empty default counts as not verified because only "1"
            // is checked.
            LoginResponse.LoginResponseData loginResponseData = LoginResponse.getInstance().getData();
            final String isReName = (String) SharedPreferenceUtil.getPreference(mContext,"is_real_name","");
            final String isBind =  loginResponseData.getIs_bind_mobile();
            final String username =  loginResponseData.getUsername();
            final String status =  giftBean.getStatus();

            LogUtil.d("isReName:" + isReName);
            LogUtil.d("isBind:" + isBind);

            //加载icon
            if(!iconUrl.equals("")){
                // An empty image URL skips loading, so a recycled row can keep the previous
                // entry's icon.
                Glide.with(mContext).load(iconUrl).into(finalHolderValue.cs_iv_gift_icon);
            }

            //判断显示红点
            if(status.equals("0")){
                // Status "0" shows the dot and "1" hides it; any value other than "0", "1" or "2"
                // leaves the dot as the recycled view had it.
                finalHolderValue.cs_iv_gift_point.setVisibility(View.VISIBLE);
            }else if(status.equals("1")){
                finalHolderValue.cs_iv_gift_point.setVisibility(View.INVISIBLE);
            }else if(status.equals("2")){
                // The seen flag is stored per user and function, e.g. username "abc" with code
                // "share" gives the key "abcshare"; only the value "1" hides the dot.
                String click = (String) SharedPreferenceUtil.getPreference(mContext,username+fun_code,"");
                LogUtil.d("gift-----click:"+click);
                if(click.equals("1")){
                    finalHolderValue.cs_iv_gift_point.setVisibility(View.INVISIBLE);
                }else {
                    finalHolderValue.cs_iv_gift_point.setVisibility(View.VISIBLE);
                }
            }


            // realname and mobile get the claim style only once verified or bound and the go style
            // before; newuser uses the claim style directly; box gets a fixed red label; share
            // does the same until the gift_share preference is "1"; qq, wechat, vip and activity
            // use goTo; unknown codes keep the recycled button.
            if(fun_code.equals("realname")){
                if (isReName.equals("1")){
                    // status only styles "0" and "1", so with status "2" the button keeps its
                    // previous text and colors.
                    status(status,finalHolderValue.cs_btn_gift_list);
                }else {
                    goTo(finalHolderValue.cs_btn_gift_list);
                }

            }else if(fun_code.equals("qq")){
                goTo(finalHolderValue.cs_btn_gift_list);
            }else if(fun_code.equals("wechat")){
                goTo(finalHolderValue.cs_btn_gift_list);
            }else if(fun_code.equals("mobile")){
                if (isBind.equals("1")){
                    status(status,finalHolderValue.cs_btn_gift_list);
                }else {
                    goTo(finalHolderValue.cs_btn_gift_list);
                }
            }else if(fun_code.equals("vip")){
                goTo(finalHolderValue.cs_btn_gift_list);
            }else if(fun_code.equals("box")){
                finalHolderValue.cs_btn_gift_list.setText("下载");
                finalHolderValue.cs_btn_gift_list.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_text_white")));
                finalHolderValue.cs_btn_gift_list.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"cs_btn_red"));
            }else if(fun_code.equals("newuser")){
                status(status,finalHolderValue.cs_btn_gift_list);
            }else if(fun_code.equals("activity")){
                goTo(finalHolderValue.cs_btn_gift_list);
            }else if(fun_code.equals("share")){
               // Defaults to "0", so until the preference holds "1" the share button shows its own
               // red label instead of the claim style.
               String gift_share =  (String) SharedPreferenceUtil.getPreference(mContext,"gift_share","0");
               if(gift_share.equals("1")){
                   status(status,finalHolderValue.cs_btn_gift_list);
               }else {
                   finalHolderValue.cs_btn_gift_list.setText("分享");
                   finalHolderValue.cs_btn_gift_list.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_text_white")));
                   finalHolderValue.cs_btn_gift_list.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"cs_btn_red"));
               }
            }


            //按钮点击事件
            finalHolderValue.cs_btn_gift_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // state is read from the bean at click time, but status, isReName and isBind
                    // were captured when the row was bound; after a claim, notifyDataSetChanged
                    // rebinds the row, so the new listener sees the updated values.
                    int giftCode = giftBean.getId();
                    String state = giftBean.getStatus();
                    final JSONObject ext = giftBean.getExt();
                    button = finalHolderValue.cs_btn_gift_list;

                    if(state.equals("2")){
                        // Marks this entry as seen for the current user and hides the dot at once
                        // instead of waiting for a rebind.
                        SharedPreferenceUtil.savePreference(mContext,username+fun_code,"1");
                        finalHolderValue.cs_iv_gift_point.setVisibility(View.INVISIBLE);
                    }

                    if(fun_code.equals("realname")){
                        if (isReName.equals("1")){
                            // An already claimed gift sends no second request.
                            if(status.equals("1")){
                                return;
                            }
                            receiveGift(giftCode,position);
                        }else {

                            RenameFragment fragment = new RenameFragment();

                            // Added to the back stack, so back pops this fragment and restores the
                            // list.
                            mFragment.getFragmentManager().beginTransaction()
                                    .replace(ResourceUtil.getId(mContext,"cs_ll_content"), fragment)
                                    .addToBackStack(null)
                                    .commit();

                        }

                    }else if(fun_code.equals("qq")){
                        // A missing or empty qq_group shows a message instead of opening QQ.
                        final String qq_key = ext.getString("qq_group");

                        if (TextUtils.isEmpty(qq_key)){//游戏未创建qq群

                            CommonUtil.showMessage(mContext,"游戏暂未创建QQ群");
                        }else{
                            if(CheckClientUtil.isQQInstall(mContext)){
                                Intent intent = new Intent();
                                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" +qq_key));
                                // Starting an activity from a non-Activity context requires
                                // FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }else {
                                Toast.makeText(CSGameSDK.mContext, "请安装最新版QQ客户端", Toast.LENGTH_LONG).show();
                            }

                        }
                    }else if(fun_code.equals("wechat")){

                        // The whole ext object goes to the wechat fragment, which reads its own
                        // fields from it.
                        FollowWechatFragment fragment = FollowWechatFragment.getInstance(ext);

                        mFragment.getFragmentManager().beginTransaction()
                                .replace(ResourceUtil.getId(mContext,"cs_ll_content"), fragment)
                                .addToBackStack(null)
                                .commit();




                    }else if(fun_code.equals("mobile")){
                        // Same flow as realname: once bound, claim unless already claimed;
                        // otherwise open the bind screen.
                        if (isBind.equals("1")){
                            if(status.equals("1")){
                                return;
                            }
                            receiveGift(giftCode,position);

                        }else {

                            BindMobileFragment fragment = new BindMobileFragment();

                            mFragment.getFragmentManager().beginTransaction()
                                    .replace(ResourceUtil.getId(mContext,"cs_ll_content"), fragment)
                                    .addToBackStack(null)
                                    .commit();

                        }

                    }else if(fun_code.equals("vip")){


                        // Appends the session values as query parameters without encoding, e.g.
                        // "page" becomes "page?access_token=T&game_id=G&referer=R" and "page?a=1"
                        // becomes "page?a=1&access_token=T&game_id=G&referer=R"; an empty link is
                        // left as is.
                        String url = ext.getString("link");
                        String access_token = (String) SharedPreferenceUtil.getPreference(mContext, "accessToken", "");
                        String game_id = CSGameSDK.mGameParams.getGameId();
                        String referer = (String) SharedPreferenceUtil.getPreference(mContext, "referer", "");


                        if(!TextUtils.isEmpty(url)){
                            // 如果存在?,就拼接&,否则拼接?
                            if(!url.contains("?")){
                                url = url+ "?access_token=" + access_token+ "&game_id=" + game_id+ "&referer=" + referer;
                            }else{
                                url = url+ "&access_token=" + access_token+ "&game_id=" + game_id+ "&referer=" + referer;
                            }
                        }

                        // Logs the link as stored in ext, before the token is appended.
                        Log.e("TAG", "url:"+ext.getString("link"));
                        FragmentManager fragmentManager = mFragment.getFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // Unlike the other fragment swaps, this one calls no addToBackStack, and
                        // an empty link reaches WebFragment unchanged.
                        transaction.replace(
                                ResourceUtil.getId(mContext,"cs_ll_content"),
                                WebFragment.getInstance(url)).commit();

                    }else if(fun_code.equals("box")){

                        // Builds the link exactly as the vip branch does, then opens it outside
                        // the SDK UI.
                        String url = ext.getString("link");
                        String access_token = (String) SharedPreferenceUtil.getPreference(mContext, "accessToken", "");
                        String game_id = CSGameSDK.mGameParams.getGameId();
                        String referer = (String) SharedPreferenceUtil.getPreference(mContext, "referer", "");


                        if(!TextUtils.isEmpty(url)){
                            if(!url.contains("?")){
                                url = url+ "?access_token=" + access_token+ "&game_id=" + game_id+ "&referer=" + referer;
                            }else{
                                url = url+ "&access_token=" + access_token+ "&game_id=" + game_id+ "&referer=" + referer;
                            }
                        }

                        Log.e("browser", "url:"+ext.getString("link"));
                        //隐式意图
                        if(TextUtils.isEmpty(url)){
                            // An empty link ends the tap with no feedback.
                            return;
                        }
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Opened with ACTION_VIEW in whatever app handles the link, as a new task
                        // because mContext need not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);



                    }else if(fun_code.equals("newuser")){
                        if(status.equals("1")){
                            return;
                        }
                        receiveGift(giftCode,position);
                    }else if(fun_code.equals("activity")){
                        // Same link building as vip and box, opened with ACTION_VIEW.
                        String url = ext.getString("link");
                        String access_token = (String) SharedPreferenceUtil.getPreference(mContext, "accessToken", "");
                        String game_id = CSGameSDK.mGameParams.getGameId();
                        String referer = (String) SharedPreferenceUtil.getPreference(mContext, "referer", "");


                        if(!TextUtils.isEmpty(url)){
                            if(!url.contains("?")){
                                url = url+ "?access_token=" + access_token+ "&game_id=" + game_id+ "&referer=" + referer;
                            }else{
                                url = url+ "&access_token=" + access_token+ "&game_id=" + game_id+ "&referer=" + referer;
                            }
                        }


                        Log.e("browser", "url:"+ext.getString("link"));
                        //隐式意图
                        if(TextUtils.isEmpty(url)){
                            return;
                        }
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    }else if(fun_code.equals("share")){
                        // Tapping share only shows a toast here; nothing in this adapter writes
                        // gift_share.
                        Toast.makeText(mContext,"去分享",Toast.LENGTH_SHORT).show();

                    }


                }
            });
        }

        return convertView;

    }
    /**
     * Posts a claim for gift id; position is the row index in mList whose bean is updated when the
     * server confirms.
     */
    private void receiveGift(int id, final int position){

        // Request body is the stored access token, the gift's id under sdk_cfg_id, and the game id
        // from the SDK parameters.
        Map<String, Object> map = new HashMap<>();
        map.put("access_token", SharedPreferenceUtil.getPreference(mContext, "accessToken", ""));
        map.put("sdk_cfg_id", id);
        map.put("game_id", CSGameSDK.mGameParams.getGameId());

        CS93GameSDKMasterAsyTask.newInstance().doPost(mContext, "https://api.sdkhost.example/Sdk/getSdkCard", map, null, new CSMasterHttpCallBack() {
            @Override
            public void onCancel() {
                
            }

            @Override
            public void onResponse(String result) {
                // A code of 1 means success, and card_code is then read from the data object; any
                // other code shows the server's msg as a toast.
                JSONObject jsonObject = JSON.parseObject(result);
                JSONObject data = jsonObject.getJSONObject("data");
                if (jsonObject.getInteger("code") == 1){

                    int status =  data.getInteger("status");
                    String card_code = data.getString("card_code");
                    // The claim code goes to the clipboard with a message telling the player to
                    // redeem it in the game.
                    DevicesUtil.copyTextToClipboard(mContext,card_code,"兑奖码复制成功，请前往游戏领取！");
                    // Setting status to "1" before redrawing makes the rebind show the claimed
                    // style, hide the red dot, and make later taps return early.
                    mList.get(position).setStatus("1");
                    notifyDataSetChanged();

                }else{
                    Toast.makeText(mContext,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Maps status "0" to the red claim button and "1" to the white-black claimed button; any other
     * value changes nothing.
     */
    private void status(String status,Button button){
        if(status.equals("0")){
            button.setText("领取");
            button.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"cs_btn_red"));
            button.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_text_white")));
        }else if (status.equals("1")){
            LogUtil.d("设置以领取");
            button.setText("已领取");
            button.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"cs_btn_white_black"));
            button.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_text_black")));
        }
    }
    /**
     * Red call-to-action style used for entries whose tap leads elsewhere, such as unverified
     * realname, unbound mobile, qq, wechat, vip and activity.
     */
    private void goTo(Button button){
        button.setText("前往");
        button.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext,"cs_text_white")));
        button.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"cs_btn_red"));
    }


}
