/*
 * Shows a checklist chosen by the title passed in, plus a free-text note, and returns both to the
 * caller. onCreate reads the title, note and a bitmask from the intent, then populateItems builds
 * one row per item and pre-checks row i when bit i (value 2^i) of the mask is set. Tapping a row
 * toggles only its checkbox; nothing is stored until the right title button rebuilds the mask from
 * the rows' selected states and returns it with the note text. The left button cancels without a
 * result.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;

/**
 * The activity for editing result check items.
 */

public class ResultCheckItemEditActivity extends Activity implements View.OnClickListener {

    // UI references.
    private Context context;
    private TextView leftButton;
    private TextView rightButton;
    private TextView titleView;
    private TextView headerView;
    private EditText contentEdit;
    private LinearLayout contentLayout;

    private String title;
    private String content;
    /**
     * Bitmask where bit i means item i is checked; 5 (binary 101) checks items 0 and 2. Null
     * leaves every row unchecked.
     */
    private Integer binaryContent;

    /**
     * Each item's position in its array is its bit index, so reordering or inserting items changes
     * the meaning of masks already stored.
     */
    private String[] basicInfoItems = new String[]{"基本信息", "竞争对手",
            "合作伙伴", "决策链", "招标安排", "评标结果"};
    private String[] progressItems = new String[]{"降价", "其他优惠", "双赢交换", "高层交流"};
    private String[] solutionItems = new String[]{"技术方案", "合同条款", "价格", "人员安排"};
    private String[] imageItems = new String[]{"高层拜访", "来访", "高档场所", "礼仪接待"};
    private String[] relationItems = new String[]{"礼尚往来", "投其所好", "急人所急", "借助他人"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result_check_item_edit);

        context = ResultCheckItemEditActivity.this;

        // Extras use plain string keys, so the caller must send them under "title", "content" and
        // "binaryContent".
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        binaryContent = (Integer) getIntent().getSerializableExtra("binaryContent");

        bindViews();
        populateItems();
        bindListeners();
    }

    private void bindViews() {
        leftButton = findViewById(R.id.tv_title_left);
        rightButton = findViewById(R.id.tv_title_right);
        titleView = findViewById(R.id.tv_title);
        contentEdit = findViewById(R.id.et_extra_content);
        contentLayout = findViewById(R.id.ll_content);
    }

    private void populateItems() {
        titleView.setText(title);
        contentEdit.setText(content);

        // Cleared first so that the child at index i is always the row for item i, which onClick
        // relies on.
        contentLayout.removeAllViews();
        View view;
        // The title chooses the item array; any other title falls to default and builds no rows,
        // so saving then returns 0.
        switch (title) {
            case "了解项目信息":
                for (int i = 0; i < basicInfoItems.length; i++) {
                    view = View.inflate(this, R.layout.view_check_item, null);
                    TextView textView = view.findViewById(R.id.tv_name);
                    final ImageView imageView = view.findViewById(R.id.iv_check);
                    textView.setText(basicInfoItems[i]);
                    // Example: binaryContent 6 at i=1 gives 6 & 2 = 2, so the row is checked; at
                    // i=0, 6 & 1 = 0, so it stays unchecked.
                    if (binaryContent != null && (binaryContent & (int) Math.pow(2, i)) == (int) Math.pow(2, i)) {
                        imageView.setSelected(true);
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only the selected state changes here; it is read back when the user
                            // saves.
                            imageView.setSelected(!imageView.isSelected());
                        }
                    });

                    contentLayout.addView(view);
                }
                break;

            case "推动项目进展":
                for (int i = 0; i < progressItems.length; i++) {
                    view = View.inflate(this, R.layout.view_check_item, null);
                    TextView textView = view.findViewById(R.id.tv_name);
                    final ImageView imageView = view.findViewById(R.id.iv_check);
                    textView.setText(progressItems[i]);
                    if (binaryContent != null && (binaryContent & (int) Math.pow(2, i)) == (int) Math.pow(2, i)) {
                        imageView.setSelected(true);
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imageView.setSelected(!imageView.isSelected());
                        }
                    });

                    contentLayout.addView(view);
                }
                break;

            case "解决业务分歧":
                for (int i = 0; i < solutionItems.length; i++) {
                    view = View.inflate(this, R.layout.view_check_item, null);
                    TextView textView = view.findViewById(R.id.tv_name);
                    final ImageView imageView = view.findViewById(R.id.iv_check);
                    textView.setText(solutionItems[i]);
                    if (binaryContent != null && (binaryContent & (int) Math.pow(2, i)) == (int) Math.pow(2, i)) {
                        imageView.setSelected(true);
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imageView.setSelected(!imageView.isSelected());
                        }
                    });

                    contentLayout.addView(view);
                }
                break;

            case "形象和态度展示":
                for (int i = 0; i < imageItems.length; i++) {
                    view = View.inflate(this, R.layout.view_check_item, null);
                    TextView textView = view.findViewById(R.id.tv_name);
                    final ImageView imageView = view.findViewById(R.id.iv_check);
                    textView.setText(imageItems[i]);
                    if (binaryContent != null && (binaryContent & (int) Math.pow(2, i)) == (int) Math.pow(2, i)) {
                        imageView.setSelected(true);
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imageView.setSelected(!imageView.isSelected());
                        }
                    });

                    contentLayout.addView(view);
                }
                break;

            case "增进客户关系":
                for (int i = 0; i < relationItems.length; i++) {
                    view = View.inflate(this, R.layout.view_check_item, null);
                    TextView textView = view.findViewById(R.id.tv_name);
                    final ImageView imageView = view.findViewById(R.id.iv_check);
                    textView.setText(relationItems[i]);
                    if (binaryContent != null && (binaryContent & (int) Math.pow(2, i)) == (int) Math.pow(2, i)) {
                        imageView.setSelected(true);
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imageView.setSelected(!imageView.isSelected());
                        }
                    });

                    contentLayout.addView(view);
                }
                break;

            default:
                break;
        }
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left:
                // Cancel discards toggles and note edits.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;

            case R.id.tv_title_right:
                // The mask is rebuilt from zero, overwriting the incoming value; for example, rows
                // 0 and 3 selected give 1 + 8 = 9.
                binaryContent = 0;
                for (int i = 0; i < contentLayout.getChildCount(); i++) {
                    if (((ImageView) contentLayout.getChildAt(i).findViewById(R.id.iv_check)).isSelected()) {
                        binaryContent += (int) Math.pow(2, i);
                    }
                }

                // The launching intent is reused, so its other extras, such as the title, go back
                // with the result.
                Intent intent = getIntent();
                intent.putExtra("content", contentEdit.getText().toString());
                intent.putExtra("binaryContent", binaryContent);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }
}
