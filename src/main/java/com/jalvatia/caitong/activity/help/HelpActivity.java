/*
 * Shows a list of help menu entries and opens a detail screen for the tapped one. The list starts
 * empty, and rows appear only when the static updateMenus is called, which replaces the adapter's
 * contents and redraws. A tap passes the tapped HelpMenu as the serializable extra "clickHelp",
 * the key HelpDetailsActivity reads back. Because the adapter lives in a static field, updateMenus
 * always targets the most recently created instance.
 */
package com.jalvatia.caitong.activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.BaseActivity;
import com.jalvatia.caitong.model.HelpMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助首页
 */

public class HelpActivity extends BaseActivity {

    /**
     * Static so updateMenus can reach it without an instance; it is null until the first onCreate,
     * so an earlier updateMenus call throws NullPointerException.
     */
    private static HelpMenuAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        titleIconRes = R.drawable.logo;
        listView = findViewById(R.id.helplistview);
        adapter = new HelpMenuAdapter();
        listView.setAdapter(adapter);

        HelpMenu helpMenu = new HelpMenu(this);
        helpMenu.GetMenu();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's getItem, so this cast holds as long as
                // the adapter stores HelpMenu objects.
                HelpMenu click = (HelpMenu) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), HelpDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("clickHelp", click);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    public static void updateMenus(List<HelpMenu> menus) {
        adapter.setMenus(menus);
    }

    class HelpMenuAdapter extends BaseAdapter {
        private List<HelpMenu> menus;

        /**
         * menus is always null when this runs, so each adapter starts with an empty list and
         * getCount returns 0.
         */
        public HelpMenuAdapter() {
            if (menus == null) {
                menus = new ArrayList<>();
            }
        }

        /**
         * Copies the elements rather than keeping menuList, so later changes to the caller's list
         * are not shown; a null menuList throws. Must run on the UI thread because it notifies the
         * ListView.
         */
        public void setMenus(List<HelpMenu> menuList) {
            if (menus.size() != 0) {
                menus.clear();
            }
            for (HelpMenu hp : menuList) {
                menus.add(hp);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = View.inflate(getApplicationContext(), R.layout.helpmenuitem, null);
            TextView txt = v.findViewById(R.id.helpmenutext);
            txt.setText(menus.get(position).getName());
            return v;
        }
    }
}
