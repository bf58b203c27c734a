/*
 * Builds a row of up to six clickable filter cells from XML attributes, each cell with a top text
 * and a bottom text. The constructor reads the visible count and the initial texts through
 * readAttributes, inflates filter_layout, and collects the twelve text views into two lists in
 * cell order. refreshViews then applies visibility and texts. Cells are numbered 1 to 6 in every
 * public method and in the callback, while the lists are indexed from 0. Taps reach an
 * OnFilterListener as the cell's 1-based number, and the text setters and getters change single
 * cells later.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;

import java.util.ArrayList;

public class FilterMenu extends RelativeLayout {

    private Context context;
    private RelativeLayout rootLayout, layoutOne, layoutTwo, layoutThree,
                           layoutFour, layoutFive, layoutSix;
    private TextView topViewOne, topViewTwo, topViewThree,topViewFour, topViewFive, topViewSix,
                     bottomViewOne, bottomViewTwo, bottomViewThree,bottomViewFour, bottomViewFive, bottomViewSix;

    /**
     * The empty-string initial values last only until readAttributes overwrites each one.
     */
    private String topTextOne = "",  topTextTwo = "", topTextThree = "", topTextFour = "", topTextFive = "", topTextSix = "",
                   bottomTextOne = "", bottomTextTwo = "", bottomTextThree = "", bottomTextFour = "", bottomTextFive = "", bottomTextSix = "";
    /**
     * Index i holds cell i + 1. readAttributes fills the string lists and initViews fills the view
     * lists, six entries each.
     */
    private ArrayList<String> topTexts, bottomTexts;
    private ArrayList<TextView> topTextViews, bottomTextViews;

    /**
     * Number of leading cells shown, read once from visibleCount; the loops in refreshViews index
     * the six-entry lists, so it must not exceed 6.
     */
    private int count;

    /**
     * Holds at most one listener. A later setOnFilterListener replaces it, and null silences the
     * taps.
     */
    private OnFilterListener listener;

    /**
     * 回调接口
     */
    public interface OnFilterListener {
        /**
         * Receives the tapped cell's number, 1 to 6.
         */
        public void onFilterSelected(int position);
    }

    public void setOnFilterListener(OnFilterListener listener) {
        this.listener = listener;
    }

    /**
     * Public, so callers can also fire a selection in code with the same 1-based number a tap
     * would send.
     */
    public void notifyFilterSelected(int position) {
        if (null != listener) {
            listener.onFilterSelected(position);
        }
    }

    /**
     * readAttributes needs the AttributeSet, so the menu is built from XML. The call order matters
     * because setClickListeners uses the cell layouts that initViews looks up.
     */
    public FilterMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initViews(attrs);
        setClickListeners();
    }

    /**
     * 初始化布局
     */
    public void initViews(AttributeSet attrs) {

        // Attributes are read first because refreshViews, at the end of this method, needs count
        // and both text lists.
        readAttributes(context, attrs);

        // Inflated with a null root, so the root's layout_ attributes in filter_layout are dropped
        // and addView applies this RelativeLayout's defaults.
        rootLayout          = (RelativeLayout) View.inflate(context, R.layout.filter_layout, null);
        layoutOne           = (RelativeLayout) rootLayout.findViewById(R.id.filter_layout_one_rl);
        layoutTwo           = (RelativeLayout) rootLayout.findViewById(R.id.filter_layout_two_rl);
        layoutThree         = (RelativeLayout) rootLayout.findViewById(R.id.filter_layout_three_rl);
        layoutFour          = (RelativeLayout) rootLayout.findViewById(R.id.filter_layout_four_rl);
        layoutFive          = (RelativeLayout) rootLayout.findViewById(R.id.filter_layout_five_rl);
        layoutSix           = (RelativeLayout) rootLayout.findViewById(R.id.filter_layout_six_rl);
        topViewOne          = (TextView) rootLayout.findViewById(R.id.filter_layout_one_top_tv);
        topViewTwo          = (TextView) rootLayout.findViewById(R.id.filter_layout_two_top_tv);
        topViewThree        = (TextView) rootLayout.findViewById(R.id.filter_layout_three_top_tv);
        topViewFour         = (TextView) rootLayout.findViewById(R.id.filter_layout_four_top_tv);
        topViewFive         = (TextView) rootLayout.findViewById(R.id.filter_layout_five_top_tv);
        topViewSix          = (TextView) rootLayout.findViewById(R.id.filter_layout_six_top_tv);
        bottomViewOne       = (TextView) rootLayout.findViewById(R.id.filter_layout_one_bottom_tv);
        bottomViewTwo       = (TextView) rootLayout.findViewById(R.id.filter_layout_two_bottom_tv);
        bottomViewThree     = (TextView) rootLayout.findViewById(R.id.filter_layout_three_bottom_tv);
        bottomViewFour      = (TextView) rootLayout.findViewById(R.id.filter_layout_four_bottom_tv);
        bottomViewFive      = (TextView) rootLayout.findViewById(R.id.filter_layout_five_bottom_tv);
        bottomViewSix       = (TextView) rootLayout.findViewById(R.id.filter_layout_six_bottom_tv);

        addView(rootLayout);

        // List order must match the attribute lists, since refreshViews pairs topTextViews.get(i)
        // with topTexts.get(i).
        topTextViews = new ArrayList<TextView>();
        topTextViews.add(topViewOne);
        topTextViews.add(topViewTwo);
        topTextViews.add(topViewThree);
        topTextViews.add(topViewFour);
        topTextViews.add(topViewFive);
        topTextViews.add(topViewSix);

        bottomTextViews = new ArrayList<TextView>();
        bottomTextViews.add(bottomViewOne);
        bottomTextViews.add(bottomViewTwo);
        bottomTextViews.add(bottomViewThree);
        bottomTextViews.add(bottomViewFour);
        bottomTextViews.add(bottomViewFive);
        bottomTextViews.add(bottomViewSix);

        // Runs last, after both view lists exist, because it reads them by index.
        refreshViews();

    }

    private void setClickListeners() {
        // Each cell reports its fixed 1-based number. Cells set to GONE receive no taps.
        layoutOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyFilterSelected(1);
            }
        });

        layoutTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyFilterSelected(2);
            }
        });

        layoutThree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyFilterSelected(3);
            }
        });

        layoutFour.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyFilterSelected(4);
            }
        });

        layoutFive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyFilterSelected(5);
            }
        });

        layoutSix.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyFilterSelected(6);
            }
        });
    }

    private void refreshViews() {
        // Shows the first count cells and hides the rest: count 3 leaves cells one to three
        // VISIBLE and four to six GONE. A count of 0 or below matches no case, keeps the layout's
        // own visibility and sets no text.
        switch (count) {
            case 1:
                layoutOne 		.setVisibility(View.VISIBLE);
                layoutTwo 		.setVisibility(View.GONE);
                layoutThree 	.setVisibility(View.GONE);
                layoutFour 		.setVisibility(View.GONE);
                layoutFive 		.setVisibility(View.GONE);
                layoutSix 		.setVisibility(View.GONE);

                break;
            case 2:
                layoutOne 		.setVisibility(View.VISIBLE);
                layoutTwo 		.setVisibility(View.VISIBLE);
                layoutThree 	.setVisibility(View.GONE);
                layoutFour 		.setVisibility(View.GONE);
                layoutFive 		.setVisibility(View.GONE);
                layoutSix 		.setVisibility(View.GONE);

                break;
            case 3:
                layoutOne 		.setVisibility(View.VISIBLE);
                layoutTwo 		.setVisibility(View.VISIBLE);
                layoutThree 	.setVisibility(View.VISIBLE);
                layoutFour 		.setVisibility(View.GONE);
                layoutFive 		.setVisibility(View.GONE);
                layoutSix 		.setVisibility(View.GONE);

                break;
            case 4:
                layoutOne 		.setVisibility(View.VISIBLE);
                layoutTwo 		.setVisibility(View.VISIBLE);
                layoutThree 	.setVisibility(View.VISIBLE);
                layoutFour 		.setVisibility(View.VISIBLE);
                layoutFive 		.setVisibility(View.GONE);
                layoutSix 		.setVisibility(View.GONE);

                break;
            case 5:
                layoutOne 		.setVisibility(View.VISIBLE);
                layoutTwo 		.setVisibility(View.VISIBLE);
                layoutThree 	.setVisibility(View.VISIBLE);
                layoutFour 		.setVisibility(View.VISIBLE);
                layoutFive 		.setVisibility(View.VISIBLE);
                layoutSix 		.setVisibility(View.GONE);

                break;
            case 6:
                layoutOne 		.setVisibility(View.VISIBLE);
                layoutTwo 		.setVisibility(View.VISIBLE);
                layoutThree 	.setVisibility(View.VISIBLE);
                layoutFour 		.setVisibility(View.VISIBLE);
                layoutFive 		.setVisibility(View.VISIBLE);
                layoutSix 		.setVisibility(View.VISIBLE);

                break;
        }

        // Only the first count cells get attribute text; with count 3, i runs from 0 to 2 and
        // reaches cells one to three.
        for (int i = 0; i < count; i++) {
            setTextIfNotEmpty(topTextViews.get(i), topTexts.get(i));
        }

        for (int i = 0; i < count; i++) {
            setTextIfNotEmpty(bottomTextViews.get(i), bottomTexts.get(i));
        }
    }

    private void setTextIfNotEmpty(TextView textView, String text) {
        // Null, empty or blank attribute text leaves the text from filter_layout in place instead
        // of clearing it.
        if (text != null && text.trim().length() != 0) {
            textView.setText(text);
        }
    }

    public void setTopText(int position, String text) {
        // Positions are 1-based, and any value outside 1 to 6 is ignored. Unlike refreshViews,
        // this sets even an empty text and does not change visibility.
        switch (position) {
            case 1:
                topViewOne.setText(text);
                break;
            case 2:
                topViewTwo.setText(text);
                break;
            case 3:
                topViewThree.setText(text);
                break;
            case 4:
                topViewFour.setText(text);
                break;
            case 5:
                topViewFive.setText(text);
                break;
            case 6:
                topViewSix.setText(text);
                break;
        }
    }

    public void setBottomText(int position, String text) {
        // Uses the same 1-based mapping as setTopText, for the lower text of a cell.
        switch (position) {
            case 1:
                bottomViewOne.setText(text);
                break;
            case 2:
                bottomViewTwo.setText(text);
                break;
            case 3:
                bottomViewThree.setText(text);
                break;
            case 4:
                bottomViewFour.setText(text);
                break;
            case 5:
                bottomViewFive.setText(text);
                break;
            case 6:
                bottomViewSix.setText(text);
                break;
        }
    }

    /**
     * 隐藏指定位置的上方文字。
     * @param position 位置标记，对应一、二、三、四、五、六。
     */
    public void hideTopText(int position) {
        // Hides only the top text view; the cell and its bottom text stay visible. No method of
        // this class makes the top text visible again.
        switch (position) {
            case 1:
                topViewOne.setVisibility(View.GONE);
                break;
            case 2:
                topViewTwo.setVisibility(View.GONE);
                break;
            case 3:
                topViewThree.setVisibility(View.GONE);
                break;
            case 4:
                topViewFour.setVisibility(View.GONE);
                break;
            case 5:
                topViewFive.setVisibility(View.GONE);
                break;
            case 6:
                topViewSix.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取指定位置下方的文字
     *
     * @param position 位置标记
     */
    public String getBottomText(int position) {
        // Stays empty for a position outside 1 to 6, so that case returns the same value as a
        // blank cell.
        String text = "";

        switch (position) {
            case 1:
                // Trimmed, so leading and trailing spaces from setBottomText or from XML are not
                // returned.
                text = bottomViewOne.getText().toString().trim();
                break;
            case 2:
                text = bottomViewTwo.getText().toString().trim();
                break;
            case 3:
                text = bottomViewThree.getText().toString().trim();
                break;
            case 4:
                text = bottomViewFour.getText().toString().trim();
                break;
            case 5:
                text = bottomViewFive.getText().toString().trim();
                break;
            case 6:
                text = bottomViewSix.getText().toString().trim();
                break;
        }

        return text;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Reads through the FilterMenu styleable; the array is recycled once all values are copied
        // out.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FilterMenu);

        // A default of 6, so all six cells show when the attribute is missing.
        count = array.getInteger(R.styleable.FilterMenu_visibleCount, 6);

        // Each read returns null when its attribute is absent; setTextIfNotEmpty later skips
        // those.
        topTextOne          = array.getString(R.styleable.FilterMenu_oneTopText);
        topTextTwo          = array.getString(R.styleable.FilterMenu_twoTopText);
        topTextThree        = array.getString(R.styleable.FilterMenu_threeTopText);
        topTextFour         = array.getString(R.styleable.FilterMenu_fourTopText);
        topTextFive         = array.getString(R.styleable.FilterMenu_fiveTopText);
        topTextSix          = array.getString(R.styleable.FilterMenu_sixTopText);
        bottomTextOne       = array.getString(R.styleable.FilterMenu_oneBottomText);
        bottomTextTwo       = array.getString(R.styleable.FilterMenu_twoBottomText);
        bottomTextThree     = array.getString(R.styleable.FilterMenu_threeBottomText);
        bottomTextFour      = array.getString(R.styleable.FilterMenu_fourBottomText);
        bottomTextFive      = array.getString(R.styleable.FilterMenu_fiveBottomText);
        bottomTextSix       = array.getString(R.styleable.FilterMenu_sixBottomText);
        array.recycle();

        // Built in the same cell order as the view lists in initViews.
        topTexts = new ArrayList<String>();
        topTexts.add(topTextOne);
        topTexts.add(topTextTwo);
        topTexts.add(topTextThree);
        topTexts.add(topTextFour);
        topTexts.add(topTextFive);
        topTexts.add(topTextSix);

        bottomTexts = new ArrayList<String>();
        bottomTexts.add(bottomTextOne);
        bottomTexts.add(bottomTextTwo);
        bottomTexts.add(bottomTextThree);
        bottomTexts.add(bottomTextFour);
        bottomTexts.add(bottomTextFive);
        bottomTexts.add(bottomTextSix);
    }
}
