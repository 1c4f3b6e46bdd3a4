/*
 * Shows server recommendations in a list chosen through three main tabs and two sub tabs. A main
 * tab rewrites the play ids behind the sub tabs and then acts as a click on the first sub tab. A
 * sub tab clears the list, stores its play id in currentPlayWay and asks the presenter to load it.
 * The presenter later hands back an adapter through setAdapter, and a RESULT_FIRST_USER result
 * from a started screen reloads the current play id.
 */
package com.jalvatia.caitong.activity.MVPSoccerRecommend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.BaseActivity;
import com.jalvatia.caitong.activity.MVPSoccerRecommend.callback.RecommendView;
import com.jalvatia.caitong.activity.MyBrowser;

//显示服务端推荐结果的页面
public class soccer_recommend extends BaseActivity implements RecommendView {

	private ListView recommendList;
	private TextView[] mainTabs = new TextView[3];
	private TextView[] subTabs = new TextView[2];
	private View loadingView;
	private SoccerRecommendPresenter presenter;
	private int currentPlayWay = 0;
	/**
	 * The play ids behind the sub tabs. Only the first two slots are ever read, and the main tabs
	 * overwrite them; for example, the second main tab makes them 4 and 5.
	 */
	private int[] playWays = {1, 2, 4, 5, 7};

    View.OnClickListener mainTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            for (int j = 0; j < 3; j++) {
                if (view.equals(mainTabs[j])) {
                    view.setBackgroundResource(R.drawable.bg_radio_button_checked);
                    mainTabs[j].setTextColor(Color.parseColor("#ffffff"));
                    switch (j) {
                        case 0:     //让球盘、大小球
                            playWays[0] = 1;
                            playWays[1] = 2;
                            subTabs[0].setText("让球盘");
                            subTabs[1].setText("大小球");
                            subTabs[1].setVisibility(View.VISIBLE);
                            break;
                        case 1:     //胜负玩法
                            playWays[0] = 4;
                            playWays[1] = 5;
                            subTabs[0].setText("胜平负");
                            subTabs[1].setText("让球胜平负");       //必须单独设置，因为之前可能被切换成篮球大小分了
                            subTabs[1].setVisibility(View.VISIBLE); //必须单独设置，因为之前可能被切换成篮球大小分了
                            break;
                        case 2:     //篮球大小分
                            // Only the first slot changes here. The second keeps its old value,
                            // but its sub tab is hidden, so it cannot be clicked.
                            playWays[0] = 7;
                            subTabs[0].setText("篮球大小分");
                            subTabs[1].setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    currentPlayWay = playWays[0];
                    // Reuses the sub tab handler so the first sub tab is highlighted and the new
                    // play id is loaded at once.
                    subTabListener.onClick(subTabs[0]);
                }else {
                    mainTabs[j].setBackgroundResource(0);
                    mainTabs[j].setTextColor(Color.parseColor("#3F444F"));  //深灰色：一般为选择框的文字颜色
                }
            }
        }
    };

    /*帮助按钮响应函数*/
	View.OnClickListener helpListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {			
			//打开内置浏览器
			Intent intent = new Intent(v.getContext(), MyBrowser.class);
			startActivity(intent);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, including a cancel, leaves the list as it is. On a reload the
		// list is emptied first so stale rows do not stay while the request runs.
		if (resultCode == RESULT_FIRST_USER) {
            recommendList.setAdapter(null);
            if (currentPlayWay <= 0)
                currentPlayWay = 1;
            presenter.loadRecommend(currentPlayWay);        //更新页面
        }
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.soccer_recommend);

		// Play type 1 makes every load from this screen use the first remote query method in the
		// repository.
		presenter = new SoccerRecommendPresenter(this, 1);
        initViews();

        recommendList.setAdapter(null);
        // initViews has just set currentPlayWay to 1, so this guard changes nothing here.
        if (currentPlayWay <= 0)
            currentPlayWay = 1;
        presenter.loadRecommend(currentPlayWay);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

	private void initViews() {
        // Matches the first main and sub tab, which start selected; only the other two main tabs
        // get grey text below.
        currentPlayWay = 1;

		loadingView = findViewById(R.id.loadingLayout);
		loadingView.setVisibility(View.VISIBLE);
		mainTabs[0] = findViewById(R.id.tab1);
		mainTabs[1] = findViewById(R.id.tab2);
		mainTabs[2] = findViewById(R.id.tab3);
		subTabs[0] = findViewById(R.id.subtab1);
		subTabs[1] = findViewById(R.id.subtab2);
		recommendList = findViewById(R.id.ListView_recommendList);
		findViewById(R.id.helpButton).setOnClickListener(helpListener);

		for (int k = 0; k < 3; k++) {
            mainTabs[k].setOnClickListener(mainTabListener);
            if (k > 0)
                mainTabs[k].setTextColor(Color.parseColor("#3F444F"));  //深灰色：一般为选择框的文字颜色
            // subTabListener is declared further down, but as an instance field it is set at
            // construction, so it is ready here.
            if (k < 2)
                subTabs[k].setOnClickListener(subTabListener);
        }
	}

	/* 玩法子tab响应事件 */
    View.OnClickListener subTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            for (int j = 0; j < 2; j++) {
                if (view.equals(subTabs[j])) {
                    recommendList.setAdapter(null);
                    view.setBackgroundResource(R.drawable.rounded_red_corner_right);
                    currentPlayWay = playWays[j];
                    presenter.loadRecommend(currentPlayWay);
                } else {
                    subTabs[j].setBackgroundResource(0);
                }
            }
        }
    };

    /**
	 * 供SoccerRecommendPresenter设置列表的adapter
	 * */
	@Override
	public void setAdapter(BaseAdapter adapter) {
		// A null adapter, as passed on a not-found result, leaves the list empty.
		recommendList.setAdapter(adapter);
	}

}
