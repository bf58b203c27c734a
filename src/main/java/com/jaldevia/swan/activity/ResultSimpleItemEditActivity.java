/*
 * Shows an editor screen with a title and one free-text field, both filled from the launching
 * Intent's "title" and "content" extras. The right title button returns the edited text under
 * "content" with RESULT_OK, the left one returns RESULT_CANCELED, and both close the screen.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevia.swan.R;

public class ResultSimpleItemEditActivity extends Activity implements View.OnClickListener {

	private Context context;
	private String title;
	private String content;
	private TextView leftTitleView;
	private TextView rightTitleView;
	private TextView titleView;
	private EditText contentEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_simple_item_edit);
		
		context = this;
		
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		
		// initViews must run first because initContent and initListeners use the widgets it finds.
		initViews();
		initContent();
		initListeners();
	}
	
	private void initViews() {
		leftTitleView = (TextView) findViewById(R.id.tv_title_left);
		rightTitleView = (TextView) findViewById(R.id.tv_title_right);
		titleView = (TextView) findViewById(R.id.tv_title);
		contentEdit = (EditText) findViewById(R.id.et_content);
	}

	private void initContent() {
		titleView.setText(title);
		contentEdit.setText(content);
	}

	private void initListeners() {
		leftTitleView.setOnClickListener(this);
		rightTitleView.setOnClickListener(this);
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
			// Reusing the launching Intent sends its title back unchanged along with the new text.
			Intent intent = getIntent();
			intent.putExtra("content", contentEdit.getText().toString());
			setResult(RESULT_OK, intent);
			this.finish();
			break;

		default:
			break;
		}
	}
	
}
