/*
 * Renders contacts in an alphabetic list, with a letter header wherever an item's first character
 * differs from the one before it, and lets the list jump to a letter through SectionIndexer. Each
 * row shows friend state from the contact's status: 0 shows a friend icon, 1 can offer an add
 * action, and any other value can offer an invite action. The actions appear only when showActions
 * is set. Add opens a dialog to pick one of the contact's mobile numbers and starts
 * NewVerifyFriendActivity with it. Invite opens an SMS composer addressed to all of the contact's
 * numbers. The contacts field must match the base adapter's items, and setContacts updates both.
 */
package com.jaldevia.swan.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.contact.NewVerifyFriendActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.json.contact.NameValueBean;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends AbsListAdapter<FullUserContactBean> implements SectionIndexer {

    /**
     * This is a separate reference to the rows, used for previous-item lookups and for section
     * indexing. Both constructors replace null with an empty list.
     */
    private List<FullUserContactBean> contacts;
    /**
     * The two-argument constructor leaves this false, which hides both the add and invite actions.
     */
    private boolean showActions;

    public ContactListAdapter(AbsListView listView, List<FullUserContactBean> contacts) {
        super(listView, contacts, R.layout.view_contact_list_item);

        this.contacts = contacts;
        if (this.contacts == null) {
            this.contacts = new ArrayList<>();
        }
    }

    public ContactListAdapter(AbsListView listView, List<FullUserContactBean> contacts, boolean showActions) {
        super(listView, contacts, R.layout.view_contact_list_item);

        this.contacts = contacts;
        this.showActions = showActions;
        if (this.contacts == null) {
            this.contacts = new ArrayList<>();
        }
    }

    /**
     * Left empty; all binding happens in bindItem, which also receives the position.
     */
    @Override
    public void bindHolder(ViewHolder holder, FullUserContactBean item, boolean scrolling) {

    }

    @Override
    public void bindItem(ViewHolder holder, final FullUserContactBean bean, boolean scrolling, int position) {

        holder.setText(R.id.tv_contact_title, bean.getContactName());
        holder.setText(R.id.tv_contact_company, bean.getUserCompanyName());
        holder.setText(R.id.tv_friend_first_name, bean.getFriendFirstName());

        // Base info and status must be non-null, since status is unboxed. Every branch sets all
        // three views so that a recycled row never keeps another contact's icon or action.
        if (bean.getBaseInfo().getStatus().intValue() == 0) {
            holder.findView(R.id.iv_friend_icon).setVisibility(View.VISIBLE);
            holder.findView(R.id.tv_add).setVisibility(View.GONE);
            holder.findView(R.id.tv_invite).setVisibility(View.GONE);
        } else {
            if (bean.getBaseInfo().getStatus().intValue() == 1) {
                holder.findView(R.id.iv_friend_icon).setVisibility(View.GONE);
                if (showActions) {
                    holder.findView(R.id.tv_add).setVisibility(View.VISIBLE);
                } else {
                    holder.findView(R.id.tv_add).setVisibility(View.GONE);
                }
                holder.findView(R.id.tv_invite).setVisibility(View.GONE);
            } else {
                holder.findView(R.id.iv_friend_icon).setVisibility(View.GONE);
                holder.findView(R.id.tv_add).setVisibility(View.GONE);
                if (showActions) {
                    holder.findView(R.id.tv_invite).setVisibility(View.VISIBLE);
                } else {
                    holder.findView(R.id.tv_invite).setVisibility(View.GONE);
                }
            }
        }

        // 输出联系人类别首字母
        TextView tvCatalog = (TextView) holder.findView(R.id.tv_contact_catalog);
        TextView tvLine = (TextView) holder.findView(R.id.tv_contact_line);
        // For example, first characters "A", "A", "B" show headers at rows 0 and 2 and a divider
        // at row 1. This assumes contacts is sorted by first character and matches the displayed
        // items.
        if (position == 0) {
            tvCatalog.setVisibility(View.VISIBLE);
            tvCatalog.setText(bean.getFirstChar());
            tvLine.setVisibility(View.GONE);
        } else {
            FullUserContactBean prevItem = contacts.get(position - 1);
            // 比较首字母
            if (!bean.getFirstChar().equals(prevItem.getFirstChar())) {
                tvCatalog.setVisibility(View.VISIBLE);
                tvCatalog.setText(bean.getFirstChar());
                tvLine.setVisibility(View.GONE);
            } else {
                tvCatalog.setVisibility(View.GONE);
                tvLine.setVisibility(View.VISIBLE);
            }
        }

        // 添加操作
        holder.findView(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<NameValueBean> phoneList = bean.getBaseInfo().getMobileNumberList();
                // The dialog lists the raw number values. Because numbers[0] is read as the
                // starting choice, the contact needs at least one mobile number.
                final String[] numbers = new String[phoneList.size()];
                for (int i = 0; i < phoneList.size(); i++) {
                    numbers[i] = phoneList.get(i).getValue();
                }

                // A one-element array lets the dialog's listener change the choice while the
                // variable stays final. It starts at index 0, matching the checked item passed to
                // setSingleChoiceItems.
                final String[] selectedNumber = {numbers[0]};

                new AlertDialog.Builder(context)
                        .setTitle("选择以下哪个账号为好友")
                        .setSingleChoiceItems(numbers, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int position) {
                                // A tap only records the choice; nothing starts until the positive
                                // button is pressed.
                                selectedNumber[0] = numbers[position];
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, NewVerifyFriendActivity.class);
                                intent.putExtra(Consts.mobileNumber, selectedNumber[0]);
                                context.startActivity(intent);
                            }
                        })
                        .create()
                        .show();

            }
        });

        // 邀请操作
        holder.findView(R.id.tv_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<NameValueBean> phoneList = bean.getBaseInfo().getMobileNumberList();
                // Values are joined with ";". For example, values a and b build "a;b;", and the
                // trim below turns it into "a;b".
                String phones = new String();
                for (NameValueBean phone : phoneList) {
                    phones = phones + phone.getValue() + ";";
                }
                // Drops the trailing separator. An empty number list leaves "", which gives an
                // smsto URI with no recipient.
                phones = phones.length() > 1 ? phones.substring(0, phones.length() - 1) : phones;
                Uri smsToUri = Uri.parse("smsto:" + phones);
                // ACTION_SENDTO with an smsto URI opens an SMS app with the recipients filled in.
                // The message text goes in the sms_body extra.
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", "【示例应用】，你的日程时间管理助手。非常好用，推荐你用一下。下载地址：http://app.example:8686/api/downloadFile");
                context.startActivity(intent);
            }
        });
    }

    // 根据位置获得首字母ASCLL码
    @Override
    public int getSectionForPosition(int position) {
        // The section index is the character code itself, not a position in getSections: a first
        // character of "B" gives 66. Every contact needs a non-empty first character.
        return contacts.get(position).getFirstChar().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the first row whose first character code equals sectionIndex, so it reverses
        // getSectionForPosition. For example, 66 leads to the first "B" row. It returns -1 when no
        // row starts with that character.
        for (int i = 0; i < getCount(); i++) {
            if (contacts.get(i).getFirstChar().charAt(0) == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied; sections are identified only by character codes.
        return null;
    }

    public List<FullUserContactBean> getContacts() {
        return contacts;
    }

    public void setContacts(List<FullUserContactBean> contacts) {
        // Both the local reference and the base items are updated, so previous-item lookups and
        // indexing match what is displayed.
        this.contacts = contacts;
        setItems(contacts);
    }
}
