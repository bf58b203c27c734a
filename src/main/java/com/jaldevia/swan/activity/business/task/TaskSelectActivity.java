/*
 * Lets the user pick one of their stored tasks, optionally narrowed by a name substring, and
 * returns it to the caller under the "taskSelect" extra with RESULT_OK. loadTasks reads the tasks
 * once into allTasks. The text watcher rebuilds matchedTasks on each edit and sets searchActive,
 * which the click handler reads to learn which list a position refers to.
 */
package com.jaldevia.swan.activity.business.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.TaskSelectAdapter;
import com.jaldevia.swan.entity.BigTaskBean;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.CustomEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity to select a task
 */
public class TaskSelectActivity extends Activity {

    private final String TAG = TaskSelectActivity.class.getSimpleName();

    private TitleLayout titleLayout;

    private CustomEditText searchEdit;

    private ListView listView;

    private TaskSelectAdapter adapter;

    private Context context = this;

    /**
     * True while matchedTasks, not allTasks, is the list shown.
     */
    private boolean searchActive = false;

    /**
     * 所有任务
     */
    private List<BigTaskBean> allTasks;
    /**
     * 筛选后的任务
     */
    private List<BigTaskBean> matchedTasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_select);
        initViews();
        loadTasks();
        setListeners();
    }

    private void initViews() {
        titleLayout = findViewById(R.id.task_select_title);
        searchEdit = findViewById(R.id.task_select_search_et);
        listView = findViewById(R.id.task_select_lv);
    }

    private void loadTasks() {
        // Read only once; searches filter this copy, so later store changes do not appear until
        // the screen is opened again.
        allTasks = new ArrayList<>(BigTaskBean.findByUserName());

        adapter = new TaskSelectAdapter(context);
        listView.setAdapter(adapter);
        adapter.setItems(allTasks);
    }

    private void setListeners() {
        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String taskName = searchEdit.getText().toString();
                // A new list is built on each edit so that positions match what the adapter was
                // just given.
                matchedTasks = new ArrayList<>();
                if(taskName.isEmpty()){
                    adapter.setItems(allTasks);
                    searchActive=false;
                }else {
                    for(BigTaskBean task: allTasks){
                            // The match is a case-sensitive substring test, so "Plan" matches
                            // "Planning" but not "plan".
                            if(task.getName().contains(taskName)){
                                matchedTasks.add(task);
                            }
                        }
                    adapter.setItems(matchedTasks);
                    searchActive=true;
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchActive){
                    Intent data = new Intent();
                    // The cast selects the Serializable overload of putExtra; it throws
                    // ClassCastException if the bean does not implement Serializable.
                    data.putExtra("taskSelect", (Serializable) matchedTasks.get(position));
                    setResult(RESULT_OK, data);
                    finish();
                }else{
                    Intent data = new Intent();
                    data.putExtra("taskSelect", (Serializable) allTasks.get(position));
                    setResult(RESULT_OK, data);
                    finish();
                }

            }
        });
    }
}
