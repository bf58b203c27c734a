/*
 * Shows a self-check result as one flat, indented list, built from a DangerCheckResult passed in
 * the intent under Consts.dataKey. buildItems turns the result into DangerItem rows on three
 * levels: a section header, a numbered entry and an unnumbered sub-entry. DangerItemAdapter picks
 * a layout for each level through the ListView view-type mechanism. There are three sections in
 * fixed order: possible risk events (red), next actions (blue) and completed events (green). Each
 * section always gets its header and at least one row, and the list is built only once, in
 * onCreate.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.DataListAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.DangerCheckResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 存在风险的自我排查
 */

public class DangerActivity extends Activity {

    private Activity activity;

    private ImageView backButton;

    private ListView listView;
    private DangerItemAdapter adapter;

    private List<DangerItem> items;
    private DangerCheckResult checkResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danger);

        // Must be non-null, because buildItems reads its lists directly.
        checkResult = (DangerCheckResult)getIntent().getSerializableExtra(Consts.dataKey);
        activity = this;

        initViews();
        // setupAdapter creates the adapter before buildItems hands it the rows, so this order must
        // stay.
        setupAdapter();
        setListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        listView = (ListView) findViewById(R.id.lv_content);
    }

    private void setupAdapter()
    {
        adapter = new DangerItemAdapter(activity);
        listView.setAdapter(adapter);
        buildItems();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void buildItems()
    {
        // The order of this list is the display order: each header comes before its entries, and
        // each entry comes before its own sub-entries.
        items = new ArrayList<>();
        if(true) {
            DangerItem dangerTitle = new DangerItem();
            dangerTitle.setType(0);
            dangerTitle.setNumber(0);
            dangerTitle.setName("可能存在风险事件");
            dangerTitle.setColor("red");

            items.add(dangerTitle);

            // A null or empty error list falls through to a single "无" row numbered 0, so the
            // section is never left without rows.
            if (checkResult.getErrorList() != null && checkResult.getErrorList().size() > 0) {
                for (int i = 0; i < checkResult.getErrorList().size(); i++) {
                    DangerItem dangerA = new DangerItem();
                    dangerA.setType(1);

                    // A lone entry gets number 0, which the adapter shows without a label; with
                    // several entries, numbering starts at 1. For example, three errors show 1.,
                    // 2., 3., while a single error shows only its name.
                    if(checkResult.getErrorList().size()==1){
                        dangerA.setNumber(i);
                    }
                    else {
                        dangerA.setNumber(i + 1);
                    }
                    dangerA.setName(checkResult.getErrorList().get(i).getName());
                    dangerA.setColor("black");
                    items.add(dangerA);

                    // Each risk entry's own error strings become level-2 rows directly beneath it,
                    // all numbered 0.
                    if(checkResult.getErrorList().get(i).getErrorList()!=null && checkResult.getErrorList().get(i).getErrorList().size()>0){
                        for (int j=0;j<checkResult.getErrorList().get(i).getErrorList().size();j++){
                            DangerItem dangerB = new DangerItem();
                            dangerB.setType(2);
                            dangerB.setNumber(0);
                            dangerB.setName(checkResult.getErrorList().get(i).getErrorList().get(j));
                            dangerB.setColor("black");
                            items.add(dangerB);
                        }
                    }
                }
            }
            else{
                DangerItem dangerA = new DangerItem();
                dangerA.setType(1);
                dangerA.setNumber(0);
                dangerA.setName("无");
                dangerA.setColor("black");
                items.add(dangerA);
            }
        }

        if(true) {
            DangerItem todoTitle = new DangerItem();
            todoTitle.setType(0);
            todoTitle.setNumber(0);
            todoTitle.setName("需要进行的下一步行动");
            todoTitle.setColor("blue");
            items.add(todoTitle);

            // Same structure as the risk section, using the to-do list and each to-do entry's
            // nested error strings.
            if (checkResult.getTodoList() != null && checkResult.getTodoList().size() > 0) {
                for (int i = 0; i < checkResult.getTodoList().size(); i++) {
                    DangerItem todoA = new DangerItem();
                    todoA.setType(1);

                    if (checkResult.getTodoList().size() == 1) {
                        todoA.setNumber(i);
                    } else {
                        todoA.setNumber(i + 1);
                    }
                    todoA.setName(checkResult.getTodoList().get(i).getName());
                    todoA.setColor("black");
                    items.add(todoA);

                    if (checkResult.getTodoList().get(i).getErrorList() != null && checkResult.getTodoList().get(i).getErrorList().size() > 0) {
                        for (int j = 0; j < checkResult.getTodoList().get(i).getErrorList().size(); j++) {
                            DangerItem todoB = new DangerItem();
                            todoB.setType(2);
                            todoB.setNumber(0);
                            todoB.setName(checkResult.getTodoList().get(i).getErrorList().get(j));
                            todoB.setColor("black");
                            items.add(todoB);
                        }
                    }
                }
            } else {
                DangerItem todoA = new DangerItem();
                todoA.setType(1);
                todoA.setNumber(0);
                todoA.setName("无");
                todoA.setColor("black");
                items.add(todoA);
            }
        }

        if(true) {
            DangerItem completeTitle = new DangerItem();
            completeTitle.setType(0);
            completeTitle.setNumber(0);
            completeTitle.setName("已完成事件");
            completeTitle.setColor("green");
            items.add(completeTitle);

            // Completed entries are plain strings with no nested rows, so this section only has
            // levels 0 and 1.
            if (checkResult.getCompleteList() != null && checkResult.getCompleteList().size() > 0) {
                for (int i = 0; i < checkResult.getCompleteList().size(); i++) {
                    DangerItem completeA = new DangerItem();
                    completeA.setType(1);

                    if (checkResult.getCompleteList().size() == 1) {
                        completeA.setNumber(i);
                    } else {
                        completeA.setNumber(i + 1);
                    }
                    completeA.setName(checkResult.getCompleteList().get(i));
                    completeA.setColor("black");
                    items.add(completeA);
                }
            } else {
                DangerItem completeA = new DangerItem();
                completeA.setType(1);
                completeA.setNumber(0);
                completeA.setName("无");
                completeA.setColor("black");
                items.add(completeA);
            }
        }
        // The finished list is handed to the adapter once, after all three sections have been
        // added.
        adapter.setData(items);
    }

    /**
     * color holds a key ("red", "blue", "green" or "black") that convert maps to an icon and a
     * text colour; only headers use the first three.
     */
    private static class DangerItem implements Serializable{
        private String name;
        private int type;//0表示一级目录   1表示二级目录 2表示三级目录
        private int number;//目录序号
        private String color;//颜色

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

    /**
     * Each DangerItem's type is passed straight through as the ListView view type, so types must
     * stay within 0 to 2.
     */
    private class DangerItemAdapter extends DataListAdapter<DangerItem>
    {

        public DangerItemAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            // The stored type is returned unchanged; ListView needs it to be below
            // getViewTypeCount, which is 3.
            return ((DangerItem)getItem(position)).getType();
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemLayout(int viewType) {
            // Type 2, and any other value, falls to the level-3 layout.
            int resId = 0;
            switch (viewType) {
                case 0: resId = R.layout.adapter_danger_first_level_item; break;
                case 1: resId = R.layout.adapter_danger_second_level_item; break;
                default: resId = R.layout.adapter_danger_third_level_item; break;
            }
            return resId;
        }

        @Override
        public void bindItem(DataListAdapter<DangerItem>.ViewHolder holder, DangerItem item, int position) {
            switch (item.getType())
            {
                case 0:
                {
                    // Only headers carry red, green or blue; any other key sets neither the icon
                    // nor the text colour.
                    switch (item.getColor()){
                        case "red":
                            holder.setImageResource(R.id.iv_icon,R.mipmap.ic_danger_item);
                            holder.setTextColor(R.id.tv_name , getResources().getColor(R.color.color_d81e06));
                            break;
                        case "green":
                            holder.setImageResource(R.id.iv_icon,R.mipmap.ic_complete_item);
                            holder.setTextColor(R.id.tv_name , getResources().getColor(R.color.color_16850e));
                            break;
                        case "blue":
                            holder.setImageResource(R.id.iv_icon,R.mipmap.ic_todo_item);
                            holder.setTextColor(R.id.tv_name , getResources().getColor(R.color.color_3399ff));
                            break;

                    }
                    holder.setText(R.id.tv_name , item.getName());
                    break;
                }

                case 1:
                {
                    // Number 0 marks a lone entry or a "无" row and gets no label; other numbers
                    // show as, for example, "2.".
                    if (item.getNumber() > 0) {
                        holder.setText(R.id.tv_number, item.getNumber() + ".");
                    } else{
                        holder.setText(R.id.tv_number, null);
                    }
                    holder.setText(R.id.tv_name , item.getName());
                    break;
                }

                // Sub-entries show only their name.
                case 2:
                {
                    holder.setText(R.id.tv_name , item.getName());
                    break;
                }
            }
        }
    }

}
