/*
 * Shows an editor screen for one result item: a title, a free-text note and a single-choice list
 * whose options are chosen by matching the title against four fixed strings. onCreate reads the
 * title, note and earlier chosen index from the launching Intent, then runs initViews, initItems
 * and initListeners in that order, because each step uses fields set by the one before. Row clicks
 * go through clearSelection so that at most one check mark is selected. The right title button
 * turns the checked row back into an index and returns it with the note as RESULT_OK; the left
 * button returns RESULT_CANCELED.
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

public class ResultRadioItemEditActivity extends Activity implements View.OnClickListener {

	private Context context;
	private String title;
	private String content;
	/**
	 * Index of the checked option; null means no option is checked, both when it is read from the
	 * Intent and when it is returned.
	 */
	private Integer selectedIndex;
	private TextView leftTitleView;
	private TextView rightTitleView;
	private TextView titleView;
	private EditText contentEdit;
	private LinearLayout contentLayout;

	/**
	 * Option labels for each title; each branch of initItems builds one row per entry, so a row's
	 * position in contentLayout equals its array index, which is the value selectedIndex stores.
	 */
	private String[] understandItems = { "了解", "不了解", "模糊" };
	private String[] acceptItems = { "接受", "不接受", "模糊" };
	private String[] understandIdeaItems = { "了解", "不了解", "模糊" };
	private String[] acceptIdeaItems = { "接受", "不接受", "模糊" };

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_check_item_edit);

		context = this;

		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		// Read as Serializable because the result is written back with putExtra of an Integer,
		// which resolves to the Serializable overload; a missing extra yields null.
		selectedIndex = (Integer) getIntent().getSerializableExtra("indexContent");

		initViews();
		initItems();
		initListeners();
	}

	private void initViews() {
		leftTitleView = (TextView) findViewById(R.id.tv_title_left);
		rightTitleView = (TextView) findViewById(R.id.tv_title_right);
		titleView = (TextView) findViewById(R.id.tv_title);
		contentEdit = (EditText) findViewById(R.id.et_extra_content);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
	}

	private void initItems() {
		titleView.setText(title);
		contentEdit.setText(content);
		// Emptying the container first keeps row positions aligned with array indices if this
		// method runs again.
		contentLayout.removeAllViews();
		
		// title must be non-null here, since switching on a null String throws
		// NullPointerException; a title matching no case leaves the list empty, so saving returns
		// a null index.
		switch (title) {
			case "了解用户真实需求":
				for (int i = 0; i < understandItems.length; i++) {
					View item = View.inflate(this, R.layout.view_check_item, null);
					TextView nameView = (TextView) item.findViewById(R.id.tv_name);
					final ImageView checkView = (ImageView) item.findViewById(R.id.iv_check);
					nameView.setText(understandItems[i]);
					// Restores the earlier choice: with selectedIndex 1 only the second row starts
					// checked, and an out-of-range index checks no row.
					if (selectedIndex != null && selectedIndex == i) {
						checkView.setSelected(true);
					}
					item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Clearing every row before checking this one keeps the choice single;
							// tapping the row that is already checked leaves it checked, so a tap
							// cannot undo a choice.
							clearSelection();
							checkView.setSelected(true);
						}
					});
					contentLayout.addView(item);
				}
				break;

			case "让用户了解并接受我们的方案":
				for (int i = 0; i < acceptItems.length; i++) {
					View item = View.inflate(this, R.layout.view_check_item, null);
					TextView nameView = (TextView) item.findViewById(R.id.tv_name);
					final ImageView checkView = (ImageView) item.findViewById(R.id.iv_check);
					nameView.setText(acceptItems[i]);
					if (selectedIndex != null && selectedIndex == i) {
						checkView.setSelected(true);
					}
					item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearSelection();
							checkView.setSelected(true);
						}
					});
					contentLayout.addView(item);
				}
				break;
			case "了解投资者的想法":
				for (int i = 0; i < understandIdeaItems.length; i++) {
					View item = View.inflate(this, R.layout.view_check_item, null);
					TextView nameView = (TextView) item.findViewById(R.id.tv_name);
					final ImageView checkView = (ImageView) item.findViewById(R.id.iv_check);
					nameView.setText(understandIdeaItems[i]);
					if (selectedIndex != null && selectedIndex == i) {
						checkView.setSelected(true);
					}
					item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearSelection();
							checkView.setSelected(true);
						}
					});
					contentLayout.addView(item);
				}
				break;

			case "投资、顾问了解我们的想法":
				for (int i = 0; i < acceptIdeaItems.length; i++) {
					View item = View.inflate(this, R.layout.view_check_item, null);
					TextView nameView = (TextView) item.findViewById(R.id.tv_name);
					final ImageView checkView = (ImageView) item.findViewById(R.id.iv_check);
					nameView.setText(acceptIdeaItems[i]);
					if (selectedIndex != null && selectedIndex == i) {
						checkView.setSelected(true);
					}
					item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearSelection();
							checkView.setSelected(true);
						}
					});
					contentLayout.addView(item);
				}
				break;
			default:
				break;
		}
	}
	
	private void initListeners() {
		leftTitleView.setOnClickListener(this);
		rightTitleView.setOnClickListener(this);
	}
	
	private void clearSelection() {
		// Assumes every child of contentLayout was inflated from view_check_item and so has an
		// iv_check ImageView.
		for (int i = 0; i < contentLayout.getChildCount(); i++) {
			View child = contentLayout.getChildAt(i);
			ImageView checkView = (ImageView) child.findViewById(R.id.iv_check);
			checkView.setSelected(false);
		}
	}
	
	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.tv_title_left:
			setResult(RESULT_CANCELED);
			this.finish();
			break;

		case R.id.tv_title_right:
			
			// Reset first so that, with no row checked, the result carries null instead of the
			// index passed in.
			selectedIndex = null;
			for (int i = 0; i < contentLayout.getChildCount(); i++) {
				ImageView checkView = (ImageView) contentLayout.getChildAt(i).findViewById(R.id.iv_check);
				// clearSelection keeps at most one row checked, so the last match is the only
				// match.
				if (checkView.isSelected()) {
					selectedIndex = i;
				}
			}
			
			// The launching Intent is reused, so its title and other extras go back to the caller
			// with the edited note and index.
			Intent intent = getIntent();
			intent.putExtra("content", contentEdit.getText().toString());
			intent.putExtra("indexContent", selectedIndex);
			setResult(RESULT_OK, intent);
			this.finish();
			break;

		default:
			break;
		}
	}
	
}
