/*
 * Screen that shows expert recommendations as pages of expert lists, one page per play way of the
 * chosen lottery type. onCreate reads the type from the intent, builds the views and the
 * presenter, then starts two requests. The presenter answers through the ExpertGroupView
 * callbacks: play ways fill the tab rows, experts are stored, and showExpertPages builds the pager
 * once both have arrived. Tabs and pages share the play-way index, which ExpertTabClickListener
 * uses to select a pager page.
 */
package com.jalvatia.caitong.activity.MVPExpertGroup;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.BaseActivity;
import com.jalvatia.caitong.activity.MVPExpertGroup.adapter.ExpertListAdapter;
import com.jalvatia.caitong.activity.MVPExpertGroup.adapter.ExpertPagerAdapter;
import com.jalvatia.caitong.activity.MVPExpertGroup.listener.ExpertItemClickListener;
import com.jalvatia.caitong.activity.MVPExpertGroup.listener.ExpertPageChangeListener;
import com.jalvatia.caitong.activity.MVPExpertGroup.listener.ExpertTabClickListener;
import com.jalvatia.caitong.model.Expert;
import com.jalvatia.caitong.model.ssqMod;
import com.jalvatia.caitong.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpertGroupActivity extends BaseActivity implements ExpertGroupView {
    /**
     * Default lottery type, used when the intent carries no "clickLotteryType"; 3 and 4 get the
     * two-row tab layout.
     */
    public int lotteryType = 3;
    private int screenWidth;
    private LinearLayout titleContainer;
    private LinearLayout subTitleContainer;
    private List<View> pageViews;
    private ViewPager viewPager;

    private List<ssqMod> playWayList;
    private List<Expert> expertList;

    private final String[] fullTabTitles = {"胆码", "杀码", "直选", "组选", "精选", "其它"};
    private final String[] shortTabTitles = {"胆码", "杀码", "直选", "组选", "和值"};
    /**
     * Each entry is a comma-wrapped list of play-way indexes for the matching title, e.g. ",0,1,"
     * is the short list's first entry. The leading and trailing commas let contains(",n,") match
     * whole indexes only, so ",1," does not match inside ",13,".
     */
    private final String[] fullTabNumberGroups = {",0,1,2,6,", ",3,4,5,13,", ",7,16,20,21,", ",8,9,18,19,", ",14,15,22,23,", ",10,11,17,12,"};
    private final String[] shortTabNumberGroups = {",0,1,", ",2,3,", ",4,9,10,", ",5,7,8,", ",6,"};

    private ExpertGroupPresenter presenter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_group);

        onUiReady();

        // Must be read before initViews, which sizes the second tab row by this type.
        lotteryType = getIntent().getIntExtra("clickLotteryType", lotteryType);
        initViews();

        // presenter is created inside initViews, so these calls only work after it. The two
        // requests may finish in either order.
        presenter.loadPlayWays(lotteryType);
        presenter.loadExperts();
    }

    /**
     * 根据彩种初始化UI
     */
    private void initViews()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        titleContainer = findViewById(R.id.expert_group_tab_container);
        subTitleContainer = findViewById(R.id.expert_group_tab_other);
        viewPager = findViewById(R.id.expert_group_viewpager);

        // The second tab row only gets tabs for types 3 and 4 (see populateTabs), so for other
        // types its height is cut to 3 dp.
        if(lotteryType != 4 && lotteryType != 3){
            ViewGroup.LayoutParams params = subTitleContainer.getLayoutParams();
            params.height = DensityUtil.dipToPx(this, 3);
        }
        titleIconRes = getIconResource(lotteryType);
        presenter = new ExpertGroupPresenter(this);
    }

    /**
     * Type 4 uses the six-title set; every other type uses the five-title set.
     */
    public String[] getTabTitles() {
        if(lotteryType == 4){
            return fullTabTitles;
        }else{
            return shortTabTitles;
        }
    }

    /**
     * Returns the index groups that line up position by position with getTabTitles, so both must
     * change together.
     */
    public String[] getTabNumberGroups() {
        if(lotteryType == 4){
            return fullTabNumberGroups;
        }else{
            return shortTabNumberGroups;
        }
    }

    /**
     * 填充tab
     */
    private void populateTabs(){
        int index = 0;
        // Types 3 and 4 get a fixed top row plus a second row with one tab per play way. Every
        // other type gets a single row with one tab per play way.
        if(lotteryType == 4 || lotteryType == 3)
        {
            String[] titles = getTabTitles();
            String[] numberGroups = getTabNumberGroups();
            // Top tabs split the screen width evenly, e.g. 1080 px over 5 titles gives 216 px
            // each.
            int tabWidth = screenWidth / titles.length;
            for (int i = 0; i < titles.length; i++) {
                TextView tabTitle = new TextView(this);
                tabTitle.setText(titles[i]);
                tabTitle.setTextColor(Color.parseColor("#111111"));
                tabTitle.setLayoutParams(new ViewGroup.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                // A top tab jumps to the first index of its group: ",3,4,5,13," splits into "",
                // "3", "4", "5", "13", so element [1] is 3.
                tabTitle.setOnClickListener(new ExpertTabClickListener(Integer.parseInt(numberGroups[i].split(",")[1]), viewPager));
                tabTitle.setGravity(Gravity.CENTER);
                tabTitle.setId(131084288 + i);
                if (i == 0) {// 首页标题高亮
                    tabTitle.setBackgroundResource(R.drawable.title_tab_bg);
                }
                titleContainer.addView(tabTitle);
            }
            for (ssqMod play : playWayList) {
                int type = index++;
                TextView tabTitle = new TextView(this);
                String text = play.getPlayWay();
                tabTitle.setText(text);
                // Width in dp grows with the text length: a 4-character name gives 4*15+10 = 70
                // dp, or 60 dp when it ends in 注.
                int length = text.length() * 15 + 10;
                if(text.endsWith("注"))
                {
                    length -= 10;
                }
                tabTitle.setTextColor(Color.parseColor("#ffffff"));
                tabTitle.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dipToPx(this, length), ViewGroup.LayoutParams.MATCH_PARENT));
                tabTitle.setPadding(10,0,10,0);
                tabTitle.setOnClickListener(new ExpertTabClickListener(type, viewPager));
                tabTitle.setGravity(Gravity.CENTER);
                // Play-way tabs use a different id base from the top-row tabs, offset by the
                // play-way index.
                tabTitle.setId(131080192 + type);
                if (type == 0) {// 首页标题高亮
                    tabTitle.setBackgroundResource(R.drawable.sec_title_tab_bg);
                }
                // Only play ways listed in the first top tab's group start visible, e.g. with
                // ",0,1," only indexes 0 and 1 are shown.
                if(!numberGroups[0].contains("," + type + ",")){
                    tabTitle.setVisibility(View.GONE);
                }
                subTitleContainer.addView(tabTitle);
            }
        }
        else
        {
            // Math.max keeps an empty play-way list from dividing by zero.
            int tabWidth = screenWidth / Math.max(1, playWayList.size());
            for (ssqMod play : playWayList) {
                int type = index++;
                TextView tabTitle = new TextView(this);
                // Drops the 排三 prefix so the remaining name fits the evenly divided tab width.
                tabTitle.setText(play.getPlayWay().replace("排三", ""));
                tabTitle.setTextColor(Color.parseColor("#111111"));
                tabTitle.setLayoutParams(new ViewGroup.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                tabTitle.setOnClickListener(new ExpertTabClickListener(type, viewPager));
                tabTitle.setGravity(Gravity.CENTER);
                tabTitle.setId(131080192 + type);
                if (type == 0) {// 首页标题高亮
                    tabTitle.setBackgroundResource(R.drawable.title_tab_bg);
                }
                titleContainer.addView(tabTitle);
            }
        }
    }

    /**
     * Called by the presenter on a successful play-way response; the list must be stored before
     * populateTabs reads it.
     */
    @Override
    public void onPlayWaysLoaded(List<ssqMod> playWayList) {
        this.playWayList = playWayList;
        populateTabs();
    }

    @Override
    public void onLoadError() {
        Toast.makeText(ExpertGroupActivity.this, "获取服务器菜单数据错误", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only stores the list; pages are built later in showExpertPages.
     */
    @Override
    public void onExpertsLoaded(List<Expert> expertList) {
        this.expertList = expertList;
    }

    /**
     * Needs both playWayList and expertList. The presenter calls it only after both callbacks
     * succeed.
     */
    @Override
    public void showExpertPages() {
        pageViews = new ArrayList<>();
        for(ssqMod play : playWayList){
            ListView listView = new ListView(this);
            List<Expert> subExpertList = new ArrayList<>();
            for(Expert expert : expertList){
                // An expert lands on a page when its play way equals that play way's ID. Experts
                // that match no play way appear on no page.
                if(expert.getPlayWay().equals(play.getID())){
                    subExpertList.add(expert);
                }
            }
            ExpertListAdapter adapter = new ExpertListAdapter(subExpertList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ExpertItemClickListener(this));
            pageViews.add(listView);
        }

        // Page order follows playWayList, so page n belongs to the tab whose type is n.
        viewPager.setAdapter(new ExpertPagerAdapter(pageViews));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ExpertPageChangeListener(this));
    }
}
