/*
 * Shows a menu of park features whose entries are shown or hidden by permission flags in
 * SessionManager. Tapping an entry opens either the resource search screen or the repair list
 * screen.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;

/**
 * 园区功能模块
 */

public class ParkFunctionActivity extends Activity {

    private Context context;

    private ImageView backButton;
    private LinearLayout reservationLayout;
    private View lineView;
    private LinearLayout repairLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_function);
        context = this;

        bindViews();
        updateVisibility();
        bindListeners();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        reservationLayout = (LinearLayout) findViewById(R.id.ll_resource_reservation);
        lineView = findViewById(R.id.view_line);
        repairLayout = (LinearLayout) findViewById(R.id.ll_my_repair);
    }

    /**
     * Each disabled flag hides its entry. The shared divider is hidden if either flag is off, so
     * it only stays visible when both entries are. The flags are read once from onCreate, so a
     * later change appears only when the screen is recreated.
     */
    private void updateVisibility() {

        if (!SessionManager.resource ){
            reservationLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        if (!SessionManager.myRepair){
            repairLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        reservationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the screen through its static start helper rather than through an intent
                // built here.
                SearchResourceActivity.start(context);
            }
        });

        repairLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyRepairListActivity.class);
                startActivity(intent);
            }
        });
    }


}
