/*
 * Lets the user drill down through a tree of origin entries and returns the chosen leaf entry to
 * the caller. One request loads the whole tree as a flat list, and parent-child links are resolved
 * by matching parentId against id. Each step down replaces the list with the tapped item's
 * children and appends a breadcrumb label to originContainer. Tapping a breadcrumb goes back to
 * that level and removes the labels after it. Tapping an item with no children puts it in the
 * result intent and finishes with RESULT_OK.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.BusinessOriginAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.BusinessOriginContentBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CustomOriginListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private Activity activity;
	private TextView originText;
	private ListView originList;
	private ImageView backButton;
	private LinearLayout originContainer;
	private HorizontalScrollView originScrollView;

    /**
     * Read from the launching intent and sent as the parameter of the origin content request.
     */
    private Integer originId;
    /**
     * The whole tree as one flat list; it stays null until loadOrigins succeeds, and every level
     * shown is filtered out of it.
     */
    private List<BusinessOriginContentBean> originContents;
    private BusinessOriginAdapter originAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_origin_list);

		activity=this;
        originId=(Integer) getIntent().getSerializableExtra(Consts.ORIGIN_ID);

		initViews();
		initAdapter();
		bindListeners();
	}

	
	private void initViews() {
		backButton=(ImageView) findViewById(R.id.iv_title_left);
		originContainer=(LinearLayout) findViewById(R.id.ll_origin);
		originText=(TextView) findViewById(R.id.tv_origin);
		originList=(ListView) findViewById(R.id.lv_origin);
		originScrollView=(HorizontalScrollView) findViewById(R.id.hsv_origin);
	}
	
	private void initAdapter(){
		originAdapter=new BusinessOriginAdapter(activity);
		originList.setAdapter(originAdapter);

		loadOrigins();
	}
	
	private void bindListeners() {
		backButton.setOnClickListener(this);
		originText.setOnClickListener(this);
		originList.setOnItemClickListener(this);
	}

    private void loadOrigins() {
        LoadingDialogUtil.showLoading(activity,"");
        ApiRequests.getOriginContentList(activity, originId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray data = (JSONArray) response;
                originContents = JsonUtils.fromJsonArray(data.toString(), BusinessOriginContentBean[].class);
                LoadingDialogUtil.dismissLoading();

                // Items whose parentId is null are the roots that make up the first level.
                List<BusinessOriginContentBean> items=new ArrayList<>();
                for(BusinessOriginContentBean content:originContents){
                    if(content.getParentId()==null){
                        items.add(content);
                    }
                }
                originAdapter.setItems(items);
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_origin:
                // Before the list has loaded there is nothing to reset, so the root breadcrumb
                // does nothing.
                if(originContents==null){
                    break;
                }
                List<BusinessOriginContentBean> items=new ArrayList<>();
                for(BusinessOriginContentBean content:originContents){
                    if(content.getParentId()==null){
                        items.add(content);
                    }
                }
                originAdapter.setItems(items);

                // Child 0 of originContainer is the root breadcrumb tv_origin; every label added
                // while drilling down comes after it and is removed here.
                if(1<originContainer.getChildCount()){
                    originContainer.removeViews(1,originContainer.getChildCount()-1);
                }
                originText.setTextColor(getResources().getColor(R.color.color_3399ff));
                break;
            case R.id.iv_title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The children of the tapped item are every entry whose parentId equals its id; an empty
        // result marks a leaf.
        BusinessOriginContentBean content=originAdapter.getItem(pos);
        final List<BusinessOriginContentBean> subContents=new ArrayList<>();
        for(BusinessOriginContentBean cont:originContents){
            if(content.getId().equals(cont.getParentId())){
                subContents.add(cont);
            }
        }
        if(subContents.size()>0){
            originAdapter.setItems(subContents);
            // The label that was the current level turns black, and the new label added below is
            // coloured as the current level.
            final TextView textView=(TextView) originContainer.getChildAt(originContainer.getChildCount()-1);
            textView.setTextColor(getResources().getColor(R.color.black));

            TextView originText=new TextView(activity);
            Drawable arrowDrawable = getResources().getDrawable(R.mipmap.ic_arrow_black);
            AppUtils.dpToPx(this, 22.0F);
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
            originText.setCompoundDrawables(arrowDrawable, null, null, null);
            originText.setText(content.getName());
            originText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            originText.setTextColor(getResources().getColor(R.color.color_3399ff));
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            originText.setLayoutParams(params);
            originContainer.addView(originText);

            //滚动到尾部
            Handler mHandler = new Handler();
            // Posted so that the scroll runs after the new label has been laid out and the scroll
            // view's width includes it.
            mHandler.post(new Runnable() {
                public void run() {
                    originScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            });


            originText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    originAdapter.setItems(subContents);

                    // Example: with labels [root, A, B] and A tapped, index is 1, so 3 - 1 - 1 = 1
                    // label is removed from position 2, leaving [root, A].
                    int index=originContainer.indexOfChild(originText);
                    if(index<originContainer.getChildCount()-1){
                        originContainer.removeViews(index+1,originContainer.getChildCount()-index-1);
                    }
                    originText.setTextColor(getResources().getColor(R.color.color_3399ff));
                }
            });

        }else{
            // A leaf is returned in the launching intent under ORIGIN_CONTENT, cast to
            // Serializable.
            Intent returnIntent=getIntent();
            returnIntent.putExtra(Consts.ORIGIN_CONTENT, (Serializable) content);
            setResult(RESULT_OK,returnIntent);
            finish();
        }
    }
}
