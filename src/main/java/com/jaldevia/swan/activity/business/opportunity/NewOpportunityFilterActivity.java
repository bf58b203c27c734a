/*
 * Lets the user choose opportunity filter options in four groups and returns them to the caller.
 * The caller passes an OpportunityFilterBean under Consts.KEY_OPPORTUNITY_FILTER, whose group
 * lists hold one slot per option label, and a non-null slot means that option is chosen.
 * bindFilter turns the slots into the labels' selected state, taps toggle that state, and confirm
 * writes it back through collectSelections before returning the same bean with result code 1018.
 * Reset and back leave the bean as it was received.
 */
package com.jaldevia.swan.activity.business.opportunity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.OpportunityFilterBean;
import com.jaldevia.swan.view.TitleLayout;

public class NewOpportunityFilterActivity extends Activity implements View.OnClickListener {
    /**
     * Read from the intent in bindFilter and changed in place by collectSelections. Its reality,
     * odds, type and fiscal-quarter lists must already hold at least 3, 3, 4 and 5 slots, because
     * both methods address those indexes directly.
     */
    private OpportunityFilterBean filterBean;


    private TitleLayout titleLayout;
    private ImageView titleLeftIcon;
    private Button confirmButton,resetButton;
    /**
     * Until confirm, a label's selected state is the only record of whether its option is chosen.
     */
    private TextView openText,winText,lostText,oddsOneText,oddsTwoText,oddsThreeText,
            typeOneText,typeTwoText,typeThreeText,typeFourText,fiscalQuarterOneText,
            fiscalQuarterTwoText,fiscalQuarterThreeText,fiscalQuarterFourText,fiscalQuarterFiveText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opportunity_filter);
        initViews();
        // bindFilter needs the labels that initViews has just looked up.
        bindFilter();
        setClickListeners();
    }
    private void initViews(){
        titleLayout = (TitleLayout) findViewById(R.id.opportunity_filter_title_layout);
        // The back icon is looked up inside the title layout instead of the whole window.
        titleLeftIcon = (ImageView)titleLayout.findViewById(R.id.iv_title_left);
        confirmButton = (Button)findViewById(R.id.btn_confirm);
        resetButton = (Button)findViewById(R.id.btn_reset);
        openText = (TextView)findViewById(R.id.tv_open);
        winText = (TextView)findViewById(R.id.tv_win);
        lostText = (TextView)findViewById(R.id.tv_lost);
        oddsOneText = (TextView)findViewById(R.id.tv_odds_one);
        oddsTwoText = (TextView)findViewById(R.id.tv_odds_two);
        oddsThreeText = (TextView)findViewById(R.id.tv_odds_three);
        typeOneText = (TextView)findViewById(R.id.tv_type_one);
        typeTwoText = (TextView)findViewById(R.id.tv_type_two);
        typeThreeText = (TextView)findViewById(R.id.tv_type_three);
        typeFourText = (TextView)findViewById(R.id.tv_type_four);
        fiscalQuarterOneText = (TextView)findViewById(R.id.tv_fiscal_quarter_one);
        fiscalQuarterTwoText = (TextView)findViewById(R.id.tv_fiscal_quarter_two);
        fiscalQuarterThreeText = (TextView)findViewById(R.id.tv_fiscal_quarter_three);
        fiscalQuarterFourText = (TextView)findViewById(R.id.tv_fiscal_quarter_four);
        fiscalQuarterFiveText = (TextView)findViewById(R.id.tv_fiscal_quarter_five);


    }
    private void bindFilter(){
        // The extra and all four of its lists must be present, since each one is used here with no
        // null check.
        filterBean = (OpportunityFilterBean) getIntent().getSerializableExtra(Consts.KEY_OPPORTUNITY_FILTER);
        // Only null or non-null matters here, with slots 0, 1 and 2 driving open, win and lost, so
        // a slot holding any text at all shows its option as chosen.
        openText.setSelected(filterBean.getReality().get(0) != null);
        winText.setSelected(filterBean.getReality().get(1) != null);
        lostText.setSelected(filterBean.getReality().get(2) != null);

        oddsOneText.setSelected(filterBean.getOdds().get(0) != null);
        oddsTwoText.setSelected(filterBean.getOdds().get(1) != null);
        oddsThreeText.setSelected(filterBean.getOdds().get(2) != null);

        typeOneText.setSelected(filterBean.getType().get(0) != null);
        typeTwoText.setSelected(filterBean.getType().get(1) != null);
        typeThreeText.setSelected(filterBean.getType().get(2) != null);
        typeFourText.setSelected(filterBean.getType().get(3) != null);

        fiscalQuarterOneText.setSelected(filterBean.getFiscalQuarter().get(0) != null);
        fiscalQuarterTwoText.setSelected(filterBean.getFiscalQuarter().get(1) != null);
        fiscalQuarterThreeText.setSelected(filterBean.getFiscalQuarter().get(2) != null);
        fiscalQuarterFourText.setSelected(filterBean.getFiscalQuarter().get(3) != null);
        fiscalQuarterFiveText.setSelected(filterBean.getFiscalQuarter().get(4) != null);
    }
    private void setClickListeners(){
        titleLeftIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        openText.setOnClickListener(this);
        winText.setOnClickListener(this);
        lostText.setOnClickListener(this);

        oddsOneText.setOnClickListener(this);
        oddsTwoText.setOnClickListener(this);
        oddsThreeText.setOnClickListener(this);

        typeOneText.setOnClickListener(this);
        typeTwoText.setOnClickListener(this);
        typeThreeText.setOnClickListener(this);
        typeFourText.setOnClickListener(this);

        fiscalQuarterOneText.setOnClickListener(this);
        fiscalQuarterTwoText.setOnClickListener(this);
        fiscalQuarterThreeText.setOnClickListener(this);
        fiscalQuarterFourText.setOnClickListener(this);
        fiscalQuarterFiveText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_left:
                // Back returns RESULT_OK with no data, so every toggle made on this screen is
                // dropped and the caller gets no filter.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.btn_confirm:
                // The labels must be copied into the bean before it is put into the result.
                collectSelections();
                // The launching intent is reused as the result, so any other extras it carried are
                // returned with the filter.
                Intent intent = getIntent();
                intent.putExtra(Consts.KEY_OPPORTUNITY_FILTER,  filterBean);
                setResult(1018, intent);
                finish();
                break;
            case R.id.btn_reset:
                // Reset only clears the labels; the bean changes only when confirm is pressed
                // afterwards.
                clearSelections();
                break;
            case R.id.tv_open:
                // Each option toggles on its own, so any number of options in a group, including
                // none, can be chosen at once.
                openText.setSelected(!openText.isSelected());
                break;
            case R.id.tv_win:
                winText.setSelected(!winText.isSelected());
                break;
            case R.id.tv_lost:
                lostText.setSelected(!lostText.isSelected());
                break;
            case R.id.tv_odds_one:
                oddsOneText.setSelected(!oddsOneText.isSelected());
                break;
            case R.id.tv_odds_two:
                oddsTwoText.setSelected(!oddsTwoText.isSelected());
                break;
            case R.id.tv_odds_three:
                oddsThreeText.setSelected(!oddsThreeText.isSelected());
                break;

            case R.id.tv_type_one:
                typeOneText.setSelected(!typeOneText.isSelected());
                break;
            case R.id.tv_type_two:
                typeTwoText.setSelected(!typeTwoText.isSelected());
                break;
            case R.id.tv_type_three:
                typeThreeText.setSelected(!typeThreeText.isSelected());
                break;
            case R.id.tv_type_four:
                typeFourText.setSelected(!typeFourText.isSelected());
                break;

            case R.id.tv_fiscal_quarter_one:
                fiscalQuarterOneText.setSelected(!fiscalQuarterOneText.isSelected());
                break;
            case R.id.tv_fiscal_quarter_two:
                fiscalQuarterTwoText.setSelected(!fiscalQuarterTwoText.isSelected());
                break;
            case R.id.tv_fiscal_quarter_three:
                fiscalQuarterThreeText.setSelected(!fiscalQuarterThreeText.isSelected());
                break;
            case R.id.tv_fiscal_quarter_four:
                fiscalQuarterFourText.setSelected(!fiscalQuarterFourText.isSelected());
                break;
            case R.id.tv_fiscal_quarter_five:
                fiscalQuarterFiveText.setSelected(!fiscalQuarterFiveText.isSelected());
                break;

        }
    }

    /**
     * Leaves the bean untouched; a new option label needs a line here as well as in bindFilter,
     * setClickListeners, onClick and collectSelections.
     */
    private void clearSelections(){
        openText.setSelected(false);
        winText.setSelected(false);
        lostText.setSelected(false);

        oddsOneText.setSelected(false);
        oddsTwoText.setSelected(false);
        oddsThreeText.setSelected(false);

        typeOneText.setSelected(false);
        typeTwoText.setSelected(false);
        typeThreeText.setSelected(false);
        typeFourText.setSelected(false);

        fiscalQuarterOneText.setSelected(false);
        fiscalQuarterTwoText.setSelected(false);
        fiscalQuarterThreeText.setSelected(false);
        fiscalQuarterFourText.setSelected(false);
        fiscalQuarterFiveText.setSelected(false);

    }
    /**
     * Every slot is overwritten with a fixed value when its label is selected, or with null when
     * it is not, so values the caller put there are never kept. With only winText selected, the
     * reality list becomes null, "WIN", null.
     */
    private void collectSelections(){
        filterBean.getReality().set(0, openText.isSelected() ? "OPEN" : null);
        filterBean.getReality().set(1, winText.isSelected() ? "WIN" : null);
        filterBean.getReality().set(2, lostText.isSelected() ? "LOST" : null);

        // Each odds option stands for a band of percentages joined with '*': the first covers 0 to
        // 50%, the second 60% and 70%, the third 80% to 100%.
        filterBean.getOdds().set(0, oddsOneText.isSelected() ? "0*10%*20%*30%*40%*50%" : null);
        filterBean.getOdds().set(1, oddsTwoText.isSelected() ? "60%*70%" : null);
        filterBean.getOdds().set(2, oddsThreeText.isSelected() ? "80%*90%*100%" : null);

        // Type slots 0 to 3 follow the label order typeOneText to typeFourText, and each receives
        // its own fixed text constant.
        filterBean.getType().set(0, typeOneText.isSelected() ? "\u7b80\u5355" : null);
        filterBean.getType().set(1, typeTwoText.isSelected() ? "\u4e00\u822c" : null);
        filterBean.getType().set(2, typeThreeText.isSelected() ? "\u590d\u6742" : null);
        filterBean.getType().set(3, typeFourText.isSelected() ? "\u5f88\u590d\u6742" : null);

        // Fiscal-quarter slots 0 to 4 follow fiscalQuarterOneText to fiscalQuarterFiveText in the
        // same way, each with its own fixed text.
        filterBean.getFiscalQuarter().set(0, fiscalQuarterOneText.isSelected() ? "\u4ee5\u524d" : null);
        filterBean.getFiscalQuarter().set(1, fiscalQuarterTwoText.isSelected() ? "\u4e0a\u5b63\u5ea6" : null);
        filterBean.getFiscalQuarter().set(2, fiscalQuarterThreeText.isSelected() ? "\u5f53\u524d\u5b63\u5ea6" : null);
        filterBean.getFiscalQuarter().set(3, fiscalQuarterFourText.isSelected() ? "\u4e0b\u5b63\u5ea6" : null);
        filterBean.getFiscalQuarter().set(4, fiscalQuarterFiveText.isSelected() ? "\u4ee5\u540e" : null);

    }
}
