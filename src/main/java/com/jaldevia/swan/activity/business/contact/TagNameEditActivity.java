/*
 * Lets the user edit one tag name passed in the "name" extra and returns it to the caller. The
 * clear icon is shown only while the field holds text, and onTextChanged keeps it in step.
 * Confirming trims the text and rejects a blank result with a toast. Otherwise it puts the trimmed
 * name back into the launching intent with RESULT_OK, while the back icon returns RESULT_CANCELED.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;

public class TagNameEditActivity extends Activity implements TextWatcher, View.OnClickListener{
    private Context context;
    private ImageView backButton;
    private TextView confirmButton;
    private EditText nameEdit;
    private ImageView clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_name_edit);
        context = this;
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView)findViewById(R.id.iv_title_left);
        confirmButton = (TextView)findViewById(R.id.tv_title_right);
        nameEdit = (EditText)findViewById(R.id.et_name);
        clearButton = (ImageView)findViewById(R.id.iv_delete);
    }

    private void initData() {
        // A missing extra gives null, and setText(null) leaves the field empty, so the clear icon
        // then starts hidden.
        String name = getIntent().getStringExtra("name");
        nameEdit.setText(name);
        // Initial visibility is set here by hand because the text watcher is attached only later,
        // in bindListeners.
        if (nameEdit.getText().length()==0) {
            clearButton.setVisibility(View.GONE);
        }else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners(){
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (nameEdit.getText().length()>0) {
            clearButton.setVisibility(View.VISIBLE);
        }else {
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_title_right:
                // Checks the trimmed length, unlike the clear-icon check. So "  " keeps the icon
                // visible yet is refused here, and " a b " comes back as "a b".
                if (nameEdit.getText().toString().trim().length() == 0) {
                    Toast.makeText(context,"标签名不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    // Reuses the launching intent, so any other extras it carried go back to the
                    // caller with the new name.
                    Intent intent = getIntent();
                    intent.putExtra("name",nameEdit.getText().toString().trim());
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
            case R.id.iv_delete:
                // Emptying the field fires onTextChanged, which hides the clear icon.
                nameEdit.setText(null);
                break;

        }
    }
}
