/*
 * Lets the user tick four preparation items and returns them as 1/0 flags in a
 * ClipPreparationBean. The bean comes in as the "clipPreparation" extra and sets the starting
 * ticks. After that, the selected state of each icon is the only record of the choice until
 * confirm. Tapping a row flips its icon. Confirm copies every icon state into the bean and returns
 * it under the same key with RESULT_OK, and the back icon returns RESULT_CANCELED.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.ClipPreparationBean;

public class ChooseClipPreparationActivity extends Activity implements View.OnClickListener {

    private ImageView titleLeftIcon;
    private TextView titleRightText;
    private Context context;
    private LinearLayout knowJoinerLayout;
    private ImageView knowJoinerIcon;
    private LinearLayout problemListLayout;
    private ImageView problemListIcon;
    private LinearLayout notLateLayout;
    private ImageView notLateIcon;
    private LinearLayout dressLayout;
    private ImageView dressIcon;
    /**
     * Null when the caller passed no bean; in that case a fresh one is created on confirm.
     */
    private ClipPreparationBean preparation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_clip_preparation);
        context = this;

        // The same key is used to send the bean back, so a caller reads the result the way it
        // wrote the input.
        preparation = (ClipPreparationBean) getIntent().getSerializableExtra("clipPreparation");

        // Views must be bound first, because fillSelections and bindListeners both use the fields
        // bindViews sets.
        bindViews();
        fillSelections();
        bindListeners();
    }

    private void bindViews() {
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        titleRightText = (TextView) findViewById(R.id.tv_title_right);
        knowJoinerLayout = (LinearLayout) findViewById(R.id.ll_know_joiner);
        knowJoinerIcon = (ImageView) findViewById(R.id.iv_know_joiner);
        problemListLayout = (LinearLayout) findViewById(R.id.ll_problem_list);
        problemListIcon = (ImageView) findViewById(R.id.iv_problem_list);
        notLateLayout = (LinearLayout) findViewById(R.id.ll_not_late);
        notLateIcon = (ImageView) findViewById(R.id.iv_not_late);
        dressLayout = (LinearLayout) findViewById(R.id.ll_dress);
        dressIcon = (ImageView) findViewById(R.id.iv_dress);
    }

    /**
     * An icon is selected only when its flag is exactly 1; null, 0 or any other value leaves it at
     * its default unselected state.
     */
    private void fillSelections() {
        if(preparation != null) {
            if(preparation.getKnowJoiner() != null && preparation.getKnowJoiner() == 1) {
                knowJoinerIcon.setSelected(true);
            }

            if(preparation.getProblemList() != null && preparation.getProblemList() == 1) {
                problemListIcon.setSelected(true);
            }

            if(preparation.getNotLate() != null && preparation.getNotLate() == 1) {
                notLateIcon.setSelected(true);
            }

            if(preparation.getDress() != null && preparation.getDress() == 1) {
                dressIcon.setSelected(true);
            }

        }
    }

    private void bindListeners() {
        titleLeftIcon.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        knowJoinerLayout.setOnClickListener(this);
        problemListLayout.setOnClickListener(this);
        notLateLayout.setOnClickListener(this);
        dressLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_title_right:
                // Without an incoming bean, a new one is built so the four flags still have
                // somewhere to go.
                if(preparation == null) {
                    preparation = new ClipPreparationBean();
                }

                // Each flag is rewritten as 1 or 0 from the icon state, so a flag that came in as
                // null goes back as 0 unless the user ticked it.
                if(knowJoinerIcon.isSelected()) {
                    preparation.setKnowJoiner(1);
                } else {
                    preparation.setKnowJoiner(0);
                }

                if(problemListIcon.isSelected()) {
                    preparation.setProblemList(1);
                } else {
                    preparation.setProblemList(0);
                }

                if(notLateIcon.isSelected()) {
                    preparation.setNotLate(1);
                } else {
                    preparation.setNotLate(0);
                }

                if(dressIcon.isSelected()) {
                    preparation.setDress(1);
                } else {
                    preparation.setDress(0);
                }

                // Reusing the launching intent sends back its other extras along with the replaced
                // bean.
                Intent intent = getIntent();
                intent.putExtra("clipPreparation", preparation);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_know_joiner:
                // A tap anywhere on the row flips the icon's selected state, which is read on
                // confirm.
                knowJoinerIcon.setSelected(knowJoinerIcon.isSelected()? false: true);
                break;
            case R.id.ll_problem_list:
                problemListIcon.setSelected(problemListIcon.isSelected()? false: true);
                break;
            case R.id.ll_not_late:
                notLateIcon.setSelected(notLateIcon.isSelected()? false: true);
                break;
            case R.id.ll_dress:
                dressIcon.setSelected(dressIcon.isSelected()? false: true);
                break;
        }
    }
}
