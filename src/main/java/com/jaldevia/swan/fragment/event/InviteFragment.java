/*
 * Hosts four tabs whose content swaps inside one container through the child fragment manager,
 * with the chosen tab shown as selected. The four content fragments are created once, kept in
 * fields and reused on every switch. currentFragment records which one is shown. onStart runs
 * initTabs, showDefaultFragment and bindTabListeners in that order each time the screen starts, so
 * the content shown before a restart is restored instead of the first tab.
 */
package com.jaldevia.swan.fragment.event;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;

public class InviteFragment extends Fragment implements View.OnClickListener {

    private TextView inviteOthersTab;
    private TextView lookUpTab;
    private TextView inviteMeTab;
    private TextView friendsTab;

    private IndividualEventListFragment inviteOthersFragment;
    private LookUpFragment lookUpFragment;
    private EventListFragment inviteMeFragment;
    /**
     * Set by showDefaultFragment and by every tab click. It is null only before the first start,
     * and initTabs treats null as the first tab.
     */
    private Fragment currentFragment;
    private FriendFragment friendsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent. The tab views are looked up later through getView() in
        // initTabs.
        View inviteView = inflater.inflate(R.layout.fragment_invite, null);
        return inviteView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // initTabs reads currentFragment before showDefaultFragment may set it. On the first start
        // it is still null, so the first tab is highlighted, which matches the default content.
        initTabs();
        showDefaultFragment();
        bindTabListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initTabs() {
        inviteOthersTab = (TextView) getView().findViewById(R.id.tv_invite_others);
        lookUpTab = (TextView) getView().findViewById(R.id.tv_look_up);
        inviteMeTab = (TextView) getView().findViewById(R.id.tv_invite_me);
        friendsTab = (TextView) getView().findViewById(R.id.tv_friends);

        // The highlight follows the tab whose content is shown, or the first tab when none has
        // been shown yet; this keeps an earlier choice when the screen restarts.
        inviteOthersTab.setSelected(currentFragment == null || currentFragment == inviteOthersFragment);
        lookUpTab.setSelected(currentFragment != null && currentFragment == lookUpFragment);
        inviteMeTab.setSelected(currentFragment != null && currentFragment == inviteMeFragment);
        friendsTab.setSelected(currentFragment != null && currentFragment == friendsFragment);
    }

    private void showDefaultFragment() {
        // Each fragment is created only when its field is null, so the same instances survive
        // restarts. This keeps initTabs' reference comparisons and the reuse in onClick valid.
        if (inviteOthersFragment == null)
            inviteOthersFragment = new IndividualEventListFragment();
        if (lookUpFragment == null)
            lookUpFragment = new LookUpFragment();
        if (inviteMeFragment == null)
            inviteMeFragment = new EventListFragment();
        if (friendsFragment == null)
            friendsFragment = new FriendFragment();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentFragment == null)
            currentFragment = inviteOthersFragment;
        // replace swaps out whatever child occupies the container for currentFragment and commits
        // at once.
        transaction.replace(R.id.fl_invite_content, currentFragment).commit();
    }

    private void bindTabListeners() {
        inviteOthersTab.setOnClickListener(this);
        lookUpTab.setOnClickListener(this);
        inviteMeTab.setOnClickListener(this);
        friendsTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case sets all four highlights explicitly so that exactly one tab is selected, then
        // replaces the content and records it. An id outside the four cases leaves the transaction
        // uncommitted and changes nothing.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.tv_invite_others:
                inviteOthersTab.setSelected(true);
                lookUpTab.setSelected(false);
                inviteMeTab.setSelected(false);
                friendsTab.setSelected(false);
                transaction.replace(R.id.fl_invite_content, inviteOthersFragment).commit();
                currentFragment = inviteOthersFragment;
                break;
            case R.id.tv_look_up:
                inviteOthersTab.setSelected(false);
                lookUpTab.setSelected(true);
                inviteMeTab.setSelected(false);
                friendsTab.setSelected(false);
                transaction.replace(R.id.fl_invite_content, lookUpFragment).commit();
                currentFragment = lookUpFragment;
                break;
            case R.id.tv_invite_me:
                inviteOthersTab.setSelected(false);
                lookUpTab.setSelected(false);
                inviteMeTab.setSelected(true);
                friendsTab.setSelected(false);
                transaction.replace(R.id.fl_invite_content, inviteMeFragment).commit();
                currentFragment = inviteMeFragment;
                break;
            case R.id.tv_friends:
                inviteOthersTab.setSelected(false);
                lookUpTab.setSelected(false);
                inviteMeTab.setSelected(false);
                friendsTab.setSelected(true);
                transaction.replace(R.id.fl_invite_content, friendsFragment).commit();
                currentFragment = friendsFragment;
                break;
        }
    }

    /**
     * Keeps fragments attached and only toggles visibility. A target that is already added is
     * shown and the current one hidden; otherwise the target is added to the container first.
     * currentFragment then points at the target.
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (targetFragment.isAdded()) {
            transaction.hide(currentFragment);
            transaction.show(targetFragment);
        } else {
            transaction.add(R.id.fl_invite_content, targetFragment);
            transaction.hide(currentFragment);
            transaction.show(targetFragment);
        }
        transaction.commit();
        currentFragment = targetFragment;
        Log.d("TAG", "changeFragment: " + targetFragment.getClass());
    }
}
