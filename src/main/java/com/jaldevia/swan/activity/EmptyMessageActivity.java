/*
 * Shows an empty message-history screen whose only action is the title-bar back button.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;

/**
 * 无消息记录
 */

public class EmptyMessageActivity extends Activity{
    private Context context;
   //控件
    private ImageView backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_message);
        context=this;
        
        initViews();
        setListeners();
    }

    private void initViews(){
        backButton =(ImageView) findViewById(R.id.iv_title_left);
    }

    private void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Although the result is RESULT_CANCELED, the launching intent goes back with
                // Consts.isReadKey set to true, so the caller still gets the read flag.
                Intent intent=getIntent();
                intent.putExtra(Consts.isReadKey,true);
                setResult(RESULT_CANCELED,intent);
                finish();
            }
        });
    }
}
