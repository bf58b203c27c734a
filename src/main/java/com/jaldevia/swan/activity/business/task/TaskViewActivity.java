/*
 * Shows one stored task read-only, looked up by the id passed in the launching intent, and offers
 * an edit button that opens TaskDetailsActivity for the same id. onCreate binds the views, loads
 * and fills them, then attaches the title bar listeners; the fill step depends on the views
 * already being bound. Task fields become text lines, status icons and check states, and clips
 * stored against the task are listed below them. When the edit screen returns OK, this screen
 * returns OK to its own caller and closes rather than refreshing in place.
 */
package com.jaldevia.swan.activity.business.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.BigTaskBean;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.view.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class TaskViewActivity extends Activity {
	
	private final String tag = "TaskViewActivity";
	
	private Context context;
	
	private TitleLayout titleLayout;
	
	private TextView dateText;
	private ImageView draftIcon;
	private ImageView confirmIcon;
	private ImageView canceledIcon;
	private ImageView closedIcon;
	private ImageView pendingIcon;
	private TextView oppNameText;
	private CheckBox importantCheck;
	private CheckBox budgetCheck;
	private LinearLayout contactLayout;
	private LinearLayout clipsLayout;
	
	/**
	 * Row loaded in loadTask; it stays null if the id is missing or matches no row, and then
	 * fillTaskInfo is never called.
	 */
	private BigTaskBean bigTask;
	/**
	 * Id from the intent extra, where 0 means no id was passed. It is forwarded unchanged to the
	 * edit screen.
	 */
	private long taskDetailsId = 0l;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_view);
		this.context = this;
		
		initViews();
		loadTask();
        setListeners();
	}
	
	private void initViews() {
		titleLayout = (TitleLayout) findViewById(R.id.task_view_title);
        dateText = (TextView) findViewById(R.id.task_view_date_tv);
        draftIcon = (ImageView) findViewById(R.id.task_view_status_draft_iv);
        confirmIcon = (ImageView) findViewById(R.id.task_view_status_confirm_iv);
        canceledIcon = (ImageView) findViewById(R.id.task_view_status_canceled_iv);
        closedIcon = (ImageView) findViewById(R.id.task_view_status_closed_iv);
        pendingIcon = (ImageView) findViewById(R.id.task_view_status_pending_iv);
        oppNameText = (TextView) findViewById(R.id.task_view_opp_name_tv);
        importantCheck = (CheckBox) findViewById(R.id.task_view_important_cb);
        budgetCheck = (CheckBox) findViewById(R.id.task_view_have_budget_cb);
        contactLayout = (LinearLayout) findViewById(R.id.task_view_contact_ll);
        clipsLayout = (LinearLayout) findViewById(R.id.task_view_clips_ll);
        
        titleLayout.setRightBtnImageResources(R.mipmap.edit);
	}
	
	private void loadTask() {
		
		// A missing extra yields the default 0, which takes the error branch below.
		taskDetailsId = getIntent().getLongExtra("taskDetailsId", 0l);
		if(0l != taskDetailsId) {
        	bigTask = BigTaskBean.findById(BigTaskBean.class, taskDetailsId);
        	// An id that matches no row leaves the screen open with its views unfilled.
        	if(null != bigTask) {
        		fillTaskInfo();
        	}
        }
        else {
        	// Shows an error and closes without loading anything.
        	Toast.makeText(this, R.string.data_error_six, Toast.LENGTH_SHORT).show();
        	finish();
        }
	}
	
	private void setListeners() {

		titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		
		// Opens the edit screen with the same id. Request code 4 is the one onActivityResult
		// checks.
		titleLayout.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(context, TaskDetailsActivity.class);
            	intent.putExtra("taskDetailsId", taskDetailsId);
                startActivityForResult(intent, 4);
            }
        });
	}
	
	@SuppressLint("SetTextI18n")
	private void fillTaskInfo() {
		titleLayout.setTitleText(bigTask.getName());
		// Turns the T separator into a space and drops the Z suffix before AppUtils.toDateString
		// formats the value.
		String start = AppUtils.toDateString(bigTask.getStartTime().replace("T", " ").replace("Z", ""));
		String end = AppUtils.toDateString(bigTask.getEndTime().replace("T", " ").replace("Z", ""));
		dateText.setText(start + " - " + end);
		
		String oppName = bigTask.getRelatedOpp();
		if(null != oppName && !oppName.isEmpty()) {
			// Shows the text after the first colon, so "7:Acme" becomes "Acme". With no colon,
			// indexOf gives -1 and the whole string is shown.
			oppNameText.setText(oppName.substring(oppName.indexOf(":") + 1));
		}
		
		importantCheck.setChecked(bigTask.isImportant());
		
		// A delayed task lights only the pending icon, whatever its status. Otherwise one icon is
		// chosen from the status string.
		if(bigTask.isDelayed()) {
			pendingIcon.setSelected(true);
		}
		else {
			// A null status becomes the empty string so the switch does not throw. An empty or
			// unlisted status selects no icon.
			switch(bigTask.getStatus() == null ? "" : bigTask.getStatus()) {
			case "DRAFT":
				draftIcon.setSelected(true);
				break;
			case "CONFIRM":
				confirmIcon.setSelected(true);
				break;
			case "CANCELED":
				canceledIcon.setSelected(true);
				break;
			case "CLOSED":
				closedIcon.setSelected(true);
				break;
			}
		}
		
		// Contacts are comma-separated "id:name" pairs, each shown as a black line. A pair
		// without a colon is shown whole.
		String contactListStr = bigTask.getRelatedContact();
		if(null != contactListStr && !contactListStr.isEmpty()) {
			if(null != contactListStr.split(",") && contactListStr.split(",").length > 0) {
				String[] contacts = contactListStr.split(",");
				ViewGroup.LayoutParams  textViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				for(String con : contacts) {
					String conway[] = con.split(":");
					TextView conTextView = new TextView(context);
					conTextView.setLayoutParams(textViewParams);
					// Uses the second colon field, so "12:Ann" shows "Ann" and "1:a:b" shows "a".
					// "12:" splits to one element, so the fallback substring after the colon
					// yields an empty line.
					conTextView.setText(conway.length > 1 ? conway[1] : con.substring(con.indexOf(":") + 1));
					conTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_16));
					conTextView.setTextColor(getResources().getColor(R.color.black));
					conTextView.setPadding(0, AppUtils.dpToPx(context, 5), 0, 0);
					contactLayout.addView(conTextView);
				}
			}
		}
		
		String who = bigTask.getWho();
		if(null != who && !who.isEmpty()) {
			
			// Uses the same id:name parsing as the contacts, but this single entry is appended
			// after them in red to set it apart.
			String conway[] = who.split(":");
			TextView conTextView = new TextView(context);
			ViewGroup.LayoutParams  textViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			conTextView.setLayoutParams(textViewParams);
			conTextView.setText(conway.length > 1 ? conway[1] : who.substring(who.indexOf(":") + 1));
			conTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_16));
			conTextView.setTextColor(getResources().getColor(R.color.red));
			conTextView.setPadding(0, AppUtils.dpToPx(context, 5), 0, 0);
			contactLayout.addView(conTextView);
		}
		
		// Clips are matched on the task's getTaskId value, not on the row id used to load the
		// task. The query result is copied into a new list.
		List<Clip> clips = new ArrayList<>(Clip.find(Clip.class, "INDIVIDUAL_TASK_ID=?", "" + bigTask.getTaskId()));
		if(null != clips && clips.size() > 0) {
			ViewGroup.LayoutParams textViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			for(int i = 0; i < clips.size(); i++) {
				TextView clipTextView = new TextView(context);
				clipTextView.setLayoutParams(textViewParams);
				clipTextView.setText(clips.get(i).getName());
				clipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_16));
				clipTextView.setTextColor(getResources().getColor(R.color.black));
				clipTextView.setPadding(0, AppUtils.dpToPx(context, 5), 0, 0);
				clipsLayout.addView(clipTextView);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the edit request closes this screen, passing OK on to the caller.
		// A cancelled edit leaves this screen as it was.
		if(4 == requestCode && RESULT_OK == resultCode) {
			setResult(RESULT_OK);
			finish();
		}
	}

}
