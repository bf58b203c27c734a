/*
 * Row view that shows one Clip: its start date, a start-to-end time range, its name and its
 * individual task id. The constructors inflate the layout as a single child and then run
 * initListeners and initData, which hold no code. setDatas must be called after construction to
 * fill the text views.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.utils.DateFormats;

public class CompanyClipsItemView extends LinearLayout {
    private final String TAG= CompanyClipsItemView.class.getSimpleName();
    private Context context;
    private TextView dateTv,timeTv,nameTv,taskTv,projectTv;

    public CompanyClipsItemView(Context context) {
        super(context);
        this.context=context;
        initViews();
        initListeners();
        initData();

    }public CompanyClipsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
        initListeners();
        initData();
    }

    private void initViews(){
        // Inflating with a null parent drops the layout_ attributes of the inflated root, so
        // addView gives it this LinearLayout's default layout params.
        View v=View.inflate(context, R.layout.view_company_clips_item,null);
        dateTv=(TextView)v.findViewById(R.id.clips_date_tv);
        timeTv=(TextView)v.findViewById(R.id.clips_time_tv);
        nameTv=(TextView)v.findViewById(R.id.clips_name_tv);
        taskTv=(TextView)v.findViewById(R.id.clips_task_tv);
        projectTv=(TextView)v.findViewById(R.id.clips_project_tv);
        addView(v);
    }

    private void initListeners(){

    }

    private void initData(){


    }

    /**
     * 更新数据
     * @param detailsBean
     */
    public void setDatas(Clip detailsBean){
        dateTv.setText(DateFormats.DateFormatter.format(detailsBean.getStartMoment()));
        timeTv.setText(DateFormats.timeFormatter.format(detailsBean.getStartMoment()));

        // This replaces the start-only time set just above, so timeTv ends up showing the start
        // and end times joined by a dash.
        timeTv.setText(DateFormats.timeFormatter.format(detailsBean.getStartMoment())+"-"+DateFormats.timeFormatter.format(detailsBean.getEndMoment()));
        nameTv.setText(detailsBean.getName());



        // Appending "" turns the id into a String, so setText shows it as text.
        taskTv.setText(detailsBean.getIndividualTaskId()+"");
    }
}
