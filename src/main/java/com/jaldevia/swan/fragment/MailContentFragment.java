/*
 * Shows a list of messages in a RecyclerView, or a no-mail text view in its place when the list is
 * null or empty. newInstance hands the list to the instance, onCreateView builds the adapter from
 * it, and updateMails later swaps in a new list and recomputes which view is visible. updateMails
 * uses mailAdapter, which exists only once onCreateView has run.
 */
package com.jaldevia.swan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.MessageAdapter;
import com.jaldevia.swan.entity.MessageBean;

import java.util.List;

public class MailContentFragment extends Fragment {


    public RecyclerView mailList;
    public MessageAdapter mailAdapter;
    private List<MessageBean> mails;
    private TextView emptyView;

    public static MailContentFragment newInstance(List<MessageBean> messages) {
        Bundle args = new Bundle();
        MailContentFragment fragment = new MailContentFragment();
        // The list is held only in this field; the arguments bundle set below carries nothing.
        fragment.mails = messages;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mail_cotent, container, false);
        mailList = view.findViewById(R.id.lv_mails);
        emptyView = view.findViewById(R.id.tv_no_mail);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        mailList.setLayoutManager(layoutManager);

        // The adapter is built from whatever list newInstance stored, which may be null.
        mailAdapter = new MessageAdapter(getActivity(), mails);

        mailList.setAdapter(mailAdapter);

        // Runs after the adapter is attached so the first frame already shows either the list or
        // the empty text, not both.
        updateEmptyState();

        return view;
    }

    public void updateMails(List<MessageBean> messages) {
        mails = messages;
        // The field and the adapter get the same list reference, so updateEmptyState checks
        // exactly what the adapter shows.
        mailAdapter.setMessages(messages);
        mailAdapter.notifyDataSetChanged();
        updateEmptyState();
    }

    private void updateEmptyState() {
        // A null list and a zero-size list are treated the same: the list is hidden and the empty
        // text shown.
        if (mails == null || mails.size() == 0) {
            mailList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mailList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
