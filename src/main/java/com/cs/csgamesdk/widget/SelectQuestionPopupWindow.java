/*
 * Popup listing ten fixed security-question strings; tapping a row passes that string to the
 * registered listener and closes the popup. findViewById must run before setListener and
 * processLogic, since both use the list view it looks up.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cs.csgamesdk.util.ResourceUtil;

/*选择问题弹窗*/
public class SelectQuestionPopupWindow extends BasePopupWindow {
    private ListView mLvSelectQuestion;
    private ArrayAdapter<String> mAdapter;
    public interface OnItemClickListener{
        void onItemClick(String question);
    }
    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        mItemClickListener = l;
    }

    public SelectQuestionPopupWindow(Context context, int width){
        super(context, width);
    }

    @Override
    public void loadViewLayout() {
        setContentView("cs_popup_selectquestion");
    }

    @Override
    public void findViewById() {
        mLvSelectQuestion = (ListView) findViewById("cs_lv_selectquestion");
    }

    @Override
    public void setListener() {
        mLvSelectQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The string comes from the adapter, so it is exactly the text shown in that row.
                String question = (String) parent.getAdapter().getItem(position);
                if(null != mItemClickListener){
                    mItemClickListener.onItemClick(question);
                }
                // Runs whether or not a listener is set, so a tap always closes the popup.
                dismiss();
            }
        });
    }

    @Override
    public void processLogic() {
        String[] questions = {"我就读的第一所学校的名称？", "我最喜欢的休闲运动是什么？",
                "我最喜欢的运动员是谁？", "我最喜欢的物品的名称？", "我最喜欢的歌曲？", "我最喜欢的食物？",
                "我最爱的人的名字？", "我最爱的电影？", "我妈妈的生日？", "我的初恋日期？"};
        // Each row inflates the cs_adapter_selectquesion layout and writes its question into the
        // txt_selectqueston_question text view.
        mAdapter = new ArrayAdapter<String>(mContext, ResourceUtil.getLayoutId(mContext, "cs_adapter_selectquesion"),
                ResourceUtil.getId(mContext, "txt_selectqueston_question"), questions);
        mLvSelectQuestion.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {

    }
}
