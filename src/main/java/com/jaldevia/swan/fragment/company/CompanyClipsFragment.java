/*
 * Lists the clips linked to one company from the local store, filtered by at most one status
 * chosen with four toggle tabs and optionally widened to its sub-companies with a checkbox.
 * onActivityCreated binds the views, loads the company, runs the first query and then sets the
 * listeners. Every tab click or checkbox change runs queryClips again, which builds the where
 * clause, runs one query per company and passes the result to showClips to rebuild the rows.
 */
package com.jaldevia.swan.fragment.company;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.view.CompanyClipsItemView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CompanyClipsFragment extends Fragment {

    private final String TAG = "CompanyClipsFragment";

    /**
     * Values matched against the clips' STATUS column; "" in status means no status filter.
     */
    private final String statusDraft = "DRAFT";
    private final String statusConfirm = "CONFIRM";
    private final String statusCanceled = "CANCELED";
    private final String statusClosed = "CLOSED";
    private Context context;
    private Long companyId;
    private TextView draftsView;
    private TextView conductView;
    private TextView cleanView;
    private TextView closeView;
    private LinearLayout contentLayout;
    private CheckBox containSubordinateBox;
    private FullUserCompanyBean company;
    private List<Clip> clips;
    /**
     * Current tab filter; it starts empty, so the first query returns clips of every status.
     */
    private String status = "";
    private boolean containSubordinate = false;

    @SuppressLint("ValidFragment")
    public CompanyClipsFragment(Context context, Long companyId) {
        this.context = context;
        this.companyId = companyId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_clips, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The view exists by now, so getView() in bindViews has a view to search; loadCompany runs
        // the first query before the listeners are attached.
        super.onActivityCreated(savedInstanceState);
        bindViews();
        loadCompany();
        setListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void bindViews() {
        draftsView = (TextView) getView().findViewById(R.id.fragment_clips_drafts_tv);
        conductView = (TextView) getView().findViewById(R.id.fragment_clips_conduct_tv);
        cleanView = (TextView) getView().findViewById(R.id.fragment_clips_clean_tv);
        closeView = (TextView) getView().findViewById(R.id.fragment_clips_close_tv);
        contentLayout = (LinearLayout) getView().findViewById(R.id.fragment_clips_content_ll);
        containSubordinateBox = (CheckBox) getView().findViewById(R.id.fragment_clips_contain_subordinate_cb);
    }

    private void loadCompany() {
        // queryClips builds its company key from the server id and base-info name of the company
        // loaded here.
        company = FullUserCompanyBean.findById(FullUserCompanyBean.class, companyId);
        queryClips();
    }

    private void setListeners() {
        draftsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking an unselected tab selects it alone and clears the other three; clicking
                // the selected tab again deselects it and drops the filter. For example, Draft
                // clicked twice shows every status again.
                if (!status.equals(statusDraft)) {
                    draftsView.setSelected(true);
                    conductView.setSelected(false);
                    cleanView.setSelected(false);
                    closeView.setSelected(false);
                    status = statusDraft;
                } else {
                    draftsView.setSelected(false);
                    status = "";
                }
                queryClips();
            }
        });
        conductView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the draft tab, for CONFIRM.
                if (!status.equals(statusConfirm)) {
                    draftsView.setSelected(false);
                    conductView.setSelected(true);
                    cleanView.setSelected(false);
                    closeView.setSelected(false);
                    status = statusConfirm;
                } else {
                    conductView.setSelected(false);
                    status = "";
                }
                queryClips();
            }
        });
        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle, for CANCELED.
                if (!status.equals(statusCanceled)) {
                    draftsView.setSelected(false);
                    conductView.setSelected(false);
                    cleanView.setSelected(true);
                    closeView.setSelected(false);
                    status = statusCanceled;
                } else {
                    cleanView.setSelected(false);
                    status = "";
                }
                queryClips();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle, for CLOSED.
                if (!status.equals(statusClosed)) {
                    draftsView.setSelected(false);
                    conductView.setSelected(false);
                    cleanView.setSelected(false);
                    closeView.setSelected(true);
                    status = statusClosed;
                } else {
                    closeView.setSelected(false);
                    status = "";
                }
                queryClips();
            }
        });

        containSubordinateBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The checkbox state decides whether sub-companies are queried as well.
                containSubordinate = b;
                queryClips();
            }
        });
    }

    private void queryClips() {
        ArrayList<String> params = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        clips = new ArrayList<>();
        // At most one condition is added here, so params holds zero or one entry, though the loop
        // below would join more with AND.
        if (!"".equals(status)) {
            params.add("STATUS=?");
            values.add(status);
        }
        if (params.size() != 0) {
            String where = "";
            // One slot more than params, for the RELATED_COMPANY value, which goes last to match
            // the order of placeholders in where.
            String[] args = new String[params.size() + 1];
            for (int i = 0; i < params.size(); i++) {
                if (i == 0) {
                    where += params.get(i);
                } else {
                    where += " AND " + params.get(i);
                }
                args[i] = values.get(i);
            }
            if (containSubordinate) {
                // Runs one query per company in the flattened list, reusing args and overwriting
                // its last slot each time; results are appended in list order.
                ArrayList<FullUserCompanyBean> companies = AppUtils.flattenSubCompanies(company);
                where += " AND RELATED_COMPANY=?";
                for (FullUserCompanyBean company : companies) {
                    // The company key is the server id and name joined by a comma, so server id 12
                    // and name N give "12,N".
                    args[params.size()] = company.getServerId() + "," + company.getCompanyBaseInfo().getName();
                    clips.addAll(Clip.find(Clip.class, where, args));
                }
            } else {
                where += " AND RELATED_COMPANY=?";
                // Without sub-companies, a single query replaces the list.
                args[params.size()] = company.getServerId() + "," + company.getCompanyBaseInfo().getName();
                clips = Clip.find(Clip.class, where, args);
            }
        } else {
            // With no status filter, the company key is the only condition, so one argument is
            // enough.
            String[] args = new String[1];
            if (containSubordinate) {
                ArrayList<FullUserCompanyBean> companies = AppUtils.flattenSubCompanies(company);
                for (FullUserCompanyBean company : companies) {
                    args[0] = company.getServerId() + "," + company.getCompanyBaseInfo().getName();
                    clips.addAll(Clip.find(Clip.class, "RELATED_COMPANY=?", args));
                }
            } else {
                args[0] = company.getServerId() + "," + company.getCompanyBaseInfo().getName();
                clips = Clip.find(Clip.class, "RELATED_COMPANY=?", args);
            }

        }
        showClips(clips);
    }

    private void showClips(List<Clip> clipList) {
        // A null list leaves the previous rows in place; otherwise the layout is cleared and one
        // item view is added per clip, in list order.
        if (clipList != null) {
            contentLayout.removeAllViews();
            for (int i = 0; i < clipList.size(); i++) {
                CompanyClipsItemView clipsItemView = new CompanyClipsItemView(context);
                clipsItemView.setDatas(clipList.get(i));
                contentLayout.addView(clipsItemView);
            }
        }
    }
}
