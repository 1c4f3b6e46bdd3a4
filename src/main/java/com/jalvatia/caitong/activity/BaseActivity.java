/*
 * Base screen for the app's activities. After the subclass sets its content view, onStart looks up
 * a shared top bar (back button, logo, title, seven tab buttons and a clickable strip) and routes
 * their clicks to this class. It then shows only the tab matching pageType, so subclasses must set
 * pageType and titleIconRes before onStart runs. A tap on the strip opens SigninActivity when
 * ScoreFormatter.currentUser is null and ChongZhiBrowser otherwise, and the back button finishes
 * the activity. The class also supplies a server-error toast and a lookup from lottery id to icon.
 */
package com.jalvatia.caitong.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.utils.ScoreFormatter;

public  class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton;
    private ImageView logoImage;
    private Button btnFirst;
    private Button btnSecond;
    private Button btnThird;
    private Button btnFourth;
    private Button btnFifth;
    private Button btnSixth;
    private Button btnSeventh;
    private TextView titleText;
    private LinearLayout clickableBar;
    private int state = 0;

    /**
     * Drawable resource for the logo; 0 keeps the layout's own image.
     */
    protected int titleIconRes;

    /**
     * Needs the view lookups from onStart to have run first, or every call below hits a null view.
     */
    public void updateButtonVisibility() {

        if (titleIconRes != 0)
            logoImage.setImageResource(titleIconRes);

        btnFirst.setVisibility(View.GONE);
        btnSecond.setVisibility(View.GONE);
        btnThird.setVisibility(View.GONE);
        btnFourth.setVisibility(View.GONE);
        btnFifth.setVisibility(View.GONE);
        btnSixth.setVisibility(View.GONE);
        btnSeventh.setVisibility(View.GONE);

        // All seven buttons are hidden first, so only the case that matches stays visible. A
        // pageType matching no case leaves every tab hidden.
        switch (pageType) {
            // Two layouts share the first button.
            case R.layout.app_main:
            case R.layout.user_tongji:
                btnFirst.setVisibility(View.VISIBLE);
                break;
            case R.layout.im:
                btnThird.setVisibility(View.VISIBLE);
                break;
            case R.layout.user_center:
                btnFourth.setVisibility(View.VISIBLE);
                break;
            case R.layout.user_msg:
                btnFifth.setVisibility(View.VISIBLE);
                break;
            case R.layout.lottery_home:
                btnSixth.setVisibility(View.VISIBLE);
                break;

            case R.layout.openlottery:
                btnSeventh.setVisibility(View.VISIBLE);
                break;

            case R.layout.openlottery_of_group:
                btnSecond.setVisibility(View.VISIBLE);
                break;
        }
        backButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
    }


    /**
     * Layout resource id of the current page, compared against R.layout constants in
     * updateButtonVisibility.
     */
    protected int pageType;
    @Override
    public void onClick(View view) {
        // btnThird to btnSeventh are also registered with this listener but have no case here, so
        // this class ignores their clicks.
        switch (view.getId()) {
            case R.id.top_bar_clickable:
                if (ScoreFormatter.currentUser == null)
                    startActivity(new Intent(this, SigninActivity.class));
                else
                startActivity(new Intent(this, ChongZhiBrowser.class));
                break;
            case R.id.back_button:
                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The lookups happen in onStart, after the subclass's onCreate has set the content view.
        // The layout must contain every id below, or the setOnClickListener calls throw.
        backButton = findViewById(R.id.back_button);

        logoImage = findViewById(R.id.top_logo);
        btnFirst = findViewById(R.id.btn_first);
        btnSecond = findViewById(R.id.btn_second);
        btnThird = findViewById(R.id.btn_third);
        btnFourth = findViewById(R.id.btn_fourth);
        btnFifth = findViewById(R.id.btn_fifth);
        btnSixth = findViewById(R.id.btn_sixth);
        btnSeventh = findViewById(R.id.btn_seventh);

        titleText = findViewById(R.id.top_title);
        clickableBar = findViewById(R.id.top_bar_clickable);

        backButton.setOnClickListener(this);
        btnThird.setOnClickListener(this);
        btnFourth.setOnClickListener(this);
        btnFifth.setOnClickListener(this);
        btnSixth.setOnClickListener(this);
        btnSeventh.setOnClickListener(this);
        clickableBar.setOnClickListener(this);

        updateButtonVisibility();

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    public void showServerError() {
        Toast.makeText(getApplicationContext(), "获取服务器数据错误", Toast.LENGTH_SHORT).show();
    }

    public void onUiReady() {

    }


    /**
     * Maps a lottery id to its drawable. Several ids share an icon, and any id not listed, such as
     * 5, falls back to shunfeng. Example: 21 gives yinshalou, the same icon as 1.
     */
    protected int getIconResource(int lotID) {
        int identifier=R.drawable.shunfeng;
        switch (lotID){
            case 1:
                identifier= R.drawable.yinshalou;
                break;
            case 2:
                identifier= R.drawable.hutaochong;
                break;
            case 3:
                identifier= R.drawable.youling;
                break;
            case 4:
                identifier= R.drawable.shunfeng;
                break;
            case 6:
                identifier= R.drawable.fengyu;
                break;
            case 7:
                identifier= R.drawable.xianjing;
                break;
            case 11:
                identifier= R.drawable.hutaochong;
                break;
            case 12:
                identifier= R.drawable.youling;
                break;
            case 16:
                identifier= R.drawable.xianjing;
                break;
            case 115:
                identifier= R.drawable.wuxingpei;
                break;
            case 21:
                identifier= R.drawable.yinshalou;
                break;
            case 23:
                identifier= R.drawable.fengyu;
                break;
        }

        return identifier;
    }
}
