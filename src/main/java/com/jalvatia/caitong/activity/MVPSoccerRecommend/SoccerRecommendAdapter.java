/*
 * Builds the expert list for soccer recommendations. The constructor collapses the list into one
 * pipe-joined string per distinct expert, and getView scans the full list again to add one
 * clickable bet row per recommendation of that expert. Tapping a bet row opens the detail screen
 * for a result, so the host activity can reload when that screen reports back.
 */
package com.jalvatia.caitong.activity.MVPSoccerRecommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.soccer_recommend_detail;
import com.jalvatia.caitong.model.SoccerText;
import com.jalvatia.caitong.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SoccerRecommendAdapter extends BaseAdapter{

    /**
     * Each entry holds id, name, picture, intro and tip joined by "|", and getView splits it back
     * and reads the fields by that index.
     */
    private List<String> items = new ArrayList<>();
    /**
     * The row count after which getView stops at the first settled recommendation. The constructor
     * raises it when there are only one or two experts.
     */
    private int displayLimit = 3;
    /**
     * Indexed directly by the numeric state of a recommendation, so the state must be 0 to 4.
     */
    private String[] stateLabels = {"可以订制","预测错误","预测正确","走盘","改期"};
    private List<SoccerText> soccerTexts;
    private int selectedIndex = -1;

    /**
     * @brief 从soccerTexts列表中提取出不重复的专家信息，不修改soccerTexts本身
     */
    public SoccerRecommendAdapter(List<SoccerText> soccerTexts) {
        this.soccerTexts = soccerTexts;
        for (SoccerText s : soccerTexts) {
            String item = s.getZjid() + "|" + s.getZjname() + "|" + s.getZjpic() + "|" + s.getZjintro() + "|" + s.getTip();
            // Duplicates are found by comparing the whole joined string, so records with the same
            // expert id but a different tip become separate entries.
            if (!items.contains(item))
                items.add(item);
        }

        //只有一个专家时显示条数增加到8条，两个专家时为4条
        if (items.size() == 1)
            displayLimit = 8;   //默认为3
        else if (items.size() == 2)
            displayLimit = 4;   //默认为3
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View rowView;

        String[] fields = this.items.get(position).split("\\|");
        ViewHolder viewHolder; //复用view的Holder
        if (convertView == null) {
            rowView = View.inflate(context, R.layout.zj_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.avatarView = rowView.findViewById(R.id.image);
            viewHolder.nameView = rowView.findViewById(R.id.zjname);
            viewHolder.winRateView = rowView.findViewById(R.id.zj_win_rate);
            viewHolder.introView = rowView.findViewById(R.id.intro);
            viewHolder.betContainer = rowView.findViewById(R.id.zj_layout);
            rowView.setTag(viewHolder);
        }else {
            rowView = convertView;
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // A recycled row still holds the bet rows of the expert it showed before, so they are
        // cleared before new ones are added.
        viewHolder.betContainer.removeAllViews();

        viewHolder.nameView.setText(fields[1]);
        viewHolder.introView.setText(fields[3]);
        // The tip part of the joined string is what is shown as the recent win rate.
        viewHolder.winRateView.setText ("近10场胜率：" + fields[4] + "%");

        ImageLoader imageLoader = new ImageLoader();
        imageLoader.displayImage(viewHolder.avatarView, "https://img.lottery.example/userhead/" + fields[2].substring (9),
                 R.drawable.default_avatar);

        int lineCounter = 0;    //对相同专家的推荐行线计数
        for (SoccerText soccerText : soccerTexts) {
            if (soccerText.getZjid().equals(fields[0])) {
                // Worked example: with a limit of 3, a fourth row of this expert with state 2 ends
                // the scan, so three rows show. Rows with state 0 past the limit are still added
                // until a settled one appears.
                lineCounter ++;
                //超过显示条数后遇到已有结果的推荐即停止显示
                if (lineCounter > displayLimit && Integer.valueOf(soccerText.getState()) > 0)
                    return rowView;
                View zj_item = View.inflate(context, R.layout.zj_bet_layout, null);
                TextView inning = zj_item.findViewById(R.id.intro);
                TextView time = zj_item.findViewById(R.id.time);
                TextView pay = zj_item.findViewById(R.id.pay);
                TextView state = zj_item.findViewById(R.id.state);

                // The full-width colon becomes ":", the enumeration comma becomes "-", and each
                // space is doubled for display.
                String timeStr = soccerText.getGametime().replace("：", ":").replace("、", "-").replace(" ", "  ");
                time.setText(timeStr);
                pay.setText(soccerText.getPrice() + "通豆");
                state.setText(stateLabels [Integer.valueOf(soccerText.getState())]);

                // For state 0 the content decides the look. "点击查看" turns the state red and reveals
                // the price, content containing "..." is shown in blue as is, and anything else is
                // shown in purple as the pick.
                if ("0".equals(soccerText.getState())) {
                    if ("点击查看".equals(soccerText.getCon())) {
                        state.setTextColor(Color.parseColor("#ff0000"));
                        pay.setVisibility(View.VISIBLE);
                    }else if (soccerText.getCon().contains("...")) {
                        state.setTextColor(Color.parseColor("#4590ED"));    //蓝色
                        state.setText(soccerText.getCon());
                    }else {
                        //单选、复选处理
                        if ("2".equals(soccerText.getTypeid())) {
                            // Full-width commas are removed first. For example, "3，1" becomes
                            // "31", which shows as 单选:3 and 复选:31.
                            String tmp = soccerText.getCon().replace("，", "");
                            String jcdx = tmp.substring(0, 1);  //截取前1个字符即为单选中的字符
                            state.setText("单选:" + jcdx + "\u3000复选:" + tmp);         //全角空格
                        }else
                            state.setText(soccerText.getCon());
                        state.setTextColor(Color.parseColor("#6424AE"));    //紫色
                    }
                }else if ("1".equals(soccerText.getState()))
                    state.setTextColor(Color.parseColor("#393839"));    //黑色
                else if ("2".equals(soccerText.getState()))
                    state.setTextColor(Color.parseColor("#990000"));    //红色

                inning.setText(soccerText.getVs1() + ":" + soccerText.getVs2());
                // Each listener captures its own SoccerText. It casts the parent's context to
                // Activity, so the list must live in an Activity.
                zj_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, soccer_recommend_detail.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("clickSoccerText", soccerText);
                        intent.putExtras(bundle);
                        intent.putExtra("showHistory", true);
                        ((Activity)context).startActivityForResult(intent, 0);
                    }
                });
                viewHolder.betContainer.addView(zj_item);
            }
        }

        return rowView;
    }

    /**
     * Caches the child views of a row, stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    private class ViewHolder {
        ImageView avatarView = null;
        TextView nameView = null;
        TextView winRateView = null;
        TextView introView = null;
        LinearLayout betContainer = null;
    }
}
