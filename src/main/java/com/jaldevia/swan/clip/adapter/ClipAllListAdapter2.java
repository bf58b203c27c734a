package com.jaldevia.swan.clip.adapter;

import com.jaldevia.swan.fragment.clip.list.ClipAllListFragment;
import com.jaldevia.swan.json.NewClip;

import java.util.List;

/**
 * The clip rows of the all-clips page: the swipeable clip list with the list operations the page
 * uses to merge pages of results.
 */
public class ClipAllListAdapter2 extends ClipAllListAdapter3 {

    public ClipAllListAdapter2(List<NewClip> clips, ClipAllListFragment fragment) {
        super(clips, fragment.getActivity());
    }

    public void addClips(List<NewClip> clips) {
        appendClips(clips);
    }

    /** Puts the clip into the list at the index and redraws. */
    public void insertClipAt(List data, NewClip clip, int index) {
        insert(data, clip, index);
    }

    /** Drops every row. */
    public void refresh() {
        refreshClips();
    }

    public boolean hasOpenedMenu() {
        return hasOpenMenu();
    }

    public void closeOpenedMenu() {
        closeOpenMenu();
    }
}
