/*
 * Shows clips grouped under titles in an expandable list with every group opened. A title list and
 * a list of clip lists are handed together to ScheduleDetailAdapter. They come from the list
 * factory, from the arguments when the fragment is recreated, or from updateData, which swaps them
 * in after the view exists.
 */
package com.jaldevia.swan.fragment.schedule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ScheduleDetailAdapter;
import com.jaldevia.swan.entity.Clip;

import java.util.ArrayList;

public class ScheduleDetailFragment extends Fragment {
    public ExpandableListView listView;
    public ScheduleDetailAdapter adapter;
    ArrayList<String> groupTitles;
    ArrayList<ArrayList<Clip>> groupClips;

    /**
     * Stores the int under "info" in the arguments; with this factory the group lists stay unset.
     */
    public static ScheduleDetailFragment newInstance(int temp) {
        Bundle args = new Bundle();
        ScheduleDetailFragment fragment = new ScheduleDetailFragment();

        args.putInt("info", temp);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The lists are kept in fields and in the Bundle, so a fragment recreated by the system gets
     * them back in onCreateView.
     */
    public static ScheduleDetailFragment newInstance(ArrayList<String> temp, ArrayList<ArrayList<Clip>> lis) {
        Bundle args = new Bundle();
        ScheduleDetailFragment fragment = new ScheduleDetailFragment();
        fragment.groupTitles = temp;
        fragment.groupClips = lis;
        args.putStringArrayList("groupTitles", temp);
        // The nested lists go into the Bundle as one Serializable, so Clip must also be
        // Serializable for the arguments to be saved.
        args.putSerializable("groupClips", lis);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // groupTitles is null when the fragment was not built with its lists set, as happens after
        // the system recreates it.
        if (groupTitles == null && getArguments() != null) {
            groupTitles = getArguments().getStringArrayList("groupTitles");
            groupClips = (ArrayList<ArrayList<Clip>>) getArguments().getSerializable("groupClips");
        }
        // Inflated with no parent, so the container's layout parameters are not applied.
        View v = inflater.inflate(R.layout.fragment_schedule_detail, null);
        this.listView = (ExpandableListView) v.findViewById(R.id.expand_list);
        adapter = new ScheduleDetailAdapter(getContext());
        adapter.setData(groupTitles, groupClips);
        this.listView.setAdapter(adapter);
        // Returning false leaves child clicks unconsumed.
        this.listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                return false;
            }
        });

        // Opens every group so that all clips are visible at once.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            this.listView.expandGroup(i);
        }
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Fragment", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Fragment", "onResume");
    }

    /**
     * Requires onCreateView to have run, because adapter and listView are set there. The adapter
     * is set again and every group expanded again so the new groups show opened; the arguments
     * take the new lists too, so a recreated page shows them.
     */
    public void updateData(ArrayList<String> temp, ArrayList<ArrayList<Clip>> lis) {
        this.groupTitles = temp;
        this.groupClips = lis;
        // getArguments() is non-null here only for a fragment made by one of the factories, both
        // of which set arguments.
        getArguments().putStringArrayList("groupTitles", temp);
        getArguments().putSerializable("groupClips", lis);
        adapter.setData(temp, lis);

        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                return false;
            }
        });

        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }
}
