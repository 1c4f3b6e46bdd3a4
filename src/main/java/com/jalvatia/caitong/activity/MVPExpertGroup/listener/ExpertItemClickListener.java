/*
 * Opens the expert detail screen for a tapped list row. The row's item must be an Expert; it goes
 * into a bundle under "clickExpert", and the stored activity starts ExpertActivity with request
 * code 1, so replies arrive in that activity's onActivityResult.
 */
package com.jalvatia.caitong.activity.MVPExpertGroup.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalvatia.caitong.activity.ExpertActivity;
import com.jalvatia.caitong.model.Expert;

public class ExpertItemClickListener implements AdapterView.OnItemClickListener{
    private Activity activity;

    public ExpertItemClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Expert expert = (Expert) adapterView.getItemAtPosition(i);

        Intent intent = new Intent();
        intent.setClass(activity, ExpertActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("clickExpert", expert);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1);
    }
}
