/*
 * Shows a grid of lottery icons and opens ExpertGroupActivity for the one tapped. The type ids
 * come from the comma-separated "lots" intent extra, or from a built-in default when that extra is
 * missing or empty. The adapter uses each id as an index into lotteryIcons and also as the view
 * tag. The click handler parses that tag back to an integer and passes it as the
 * "clickLotteryType" extra.
 */
package com.jalvatia.caitong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.MVPExpertGroup.ExpertGroupActivity;

public class CaiPiao extends BaseActivity {
    private GridView lotteryGrid;
    private LotteryAdapter lotteryAdapter;
    /**
     * Default order of type ids. Each must parse as an integer from 0 to 7 to index lotteryIcons.
     */
    private String[] lotteryTypes = new String[]{"4", "3", "1", "2", "6", "5"};
    /**
     * Indexed directly by type id; index 0 holds no drawable.
     */
    private int[] lotteryIcons = new int[]{0, R.drawable.beijing_car, R.drawable.chongqing_time,
            R.drawable.xinjiang_time, R.drawable.guangxi_3, R.drawable.anhui_3,
            R.drawable.hunan_double, R.drawable.car};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caipiao_home);
        String types = getIntent().getStringExtra("lots");
        if (types != null && !types.isEmpty()) {
            // Entries are not trimmed, so "4, 3" yields " 3", and Integer.parseInt throws on it in
            // getView.
            lotteryTypes = types.split(",");
        }
        lotteryGrid = findViewById(R.id.lottery_grid);
        lotteryAdapter = new LotteryAdapter();
        lotteryGrid.setAdapter(lotteryAdapter);
        lotteryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(getApplicationContext(),
                        ExpertGroupActivity.class);
                Bundle bundle = new Bundle();
                // The tag set in getView carries the type id, so the position argument is not
                // needed here.
                bundle.putSerializable("clickLotteryType", Integer.parseInt(view.getTag().toString()));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Set during onCreate so that BaseActivity.onStart, which runs later, shows it on the top
        // bar.
        titleIconRes = R.drawable.caipiao;
    }


    class LotteryAdapter extends BaseAdapter {
        private int selectedIndex = -1;

        @Override
        public int getCount() {
            return lotteryTypes.length;
        }


        @Override
        public Object getItem(int i) {
            return i;
        }


        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled views are reused; only the icon and tag are reset for the new position.
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.lottery_buttons, null);
            }

            ImageView icon = view.findViewById(R.id.lottery_icon);
            icon.setImageResource(lotteryIcons[Integer.parseInt(lotteryTypes[i])]);
            icon.setScaleType(ImageView.ScaleType.FIT_XY);

            // The raw type-id string becomes the tag, which the grid's click handler turns back
            // into an int.
            view.setTag(lotteryTypes[i]);
            return view;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }


    }

}
