/*
 * Shows the title, writer and text of one help entry. onCreate stores the three TextViews in
 * static fields and passes the HelpMenu received under "clickHelp" to a Help object. The static
 * showHelp then fills those views, so it works only after onCreate and always writes to the latest
 * instance's views.
 */
package com.jalvatia.caitong.activity.help;

import android.os.Bundle;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.BaseActivity;
import com.jalvatia.caitong.model.Help;
import com.jalvatia.caitong.model.HelpMenu;

/**
 * 帮助详细
 */

public class HelpDetailsActivity extends BaseActivity {
    private static TextView titleView;
    private static TextView writerView;
    private static TextView infoView;

    public static void showHelp(Help h) {
        titleView.setText(h.getTitle());
        writerView.setText(h.getWriter());
        infoView.setText(h.getHelpInfo());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_details);
        titleIconRes = R.string.help_details_icon;
        titleView = findViewById(R.id.helpdetailstitle);
        writerView = findViewById(R.id.helpdetailswriter);
        infoView = findViewById(R.id.helpdetailsinfo);

        // Same key HelpActivity uses; null if the activity was started without it.
        HelpMenu click = (HelpMenu) getIntent().getSerializableExtra("clickHelp");
        Help help = new Help(this);
        help.GetHelp(click);
    }
}
