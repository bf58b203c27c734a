/*
 * Renders contact search results. Each result shows one of three states taken from its base info's
 * status code: already a friend, addable, or invitable. Adding opens a single-choice dialog of the
 * contact's mobile numbers and starts NewVerifyFriendActivity with the chosen number. Inviting
 * opens the system SMS composer, addressed to all the contact's numbers, with a fixed invitation
 * text. Rows are recycled through a holder kept in the view's tag.
 */
package com.jaldevia.swan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseListAdapter;
import com.jaldevia.swan.activity.business.contact.NewVerifyFriendActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.json.contact.NameValueBean;

import java.util.List;

public class SearchedContactAdapter extends BaseListAdapter<FullUserContactBean> {

    public SearchedContactAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchedContactHolder holder;
        if(convertView == null) {

            convertView = View.inflate(context, R.layout.view_contact_searched_item, null);
            holder = new SearchedContactHolder(convertView);
        } else {
            holder = (SearchedContactHolder)convertView.getTag();
        }

        final FullUserContactBean contactBean = getItem(position);

        // Every result is expected to carry base info with a mobile number list; both are read
        // without null checks here and in both click handlers.
        holder.nameText.setText(contactBean.getBaseInfo().getName());

        // The first name is shown in parentheses, as in "(Ann)". Setting null text clears a value
        // left over from a recycled row.
        if(contactBean.getFriendFirstName() != null) {
            holder.friendFirstNameText.setText("(" + contactBean.getFriendFirstName() + ")");
        } else {
            holder.friendFirstNameText.setText(null);
        }

        // Only the first mobile number appears in the row; an empty list clears the field.
        if(contactBean.getBaseInfo().getMobileNumberList().size() > 0) {
            holder.mobileText.setText(contactBean.getBaseInfo().getMobileNumberList().get(0).getValue());
        } else {
            holder.mobileText.setText(null);
        }

        holder.companyText.setText(contactBean.getUserCompanyName());

        // Status 0 shows the friend marker, 1 shows the add button, and any other value shows the
        // invite button, so exactly one of the three is visible in every row.
        if(contactBean.getBaseInfo().getStatus() == 0) {
            holder.friendImage.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
            holder.inviteButton.setVisibility(View.GONE);
        } else if(contactBean.getBaseInfo().getStatus() == 1) {
            holder.friendImage.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);
            holder.inviteButton.setVisibility(View.GONE);
        } else {
            holder.friendImage.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.GONE);
            holder.inviteButton.setVisibility(View.VISIBLE);
        }

        // The listeners are reattached on each bind, so they act on the contact a recycled row
        // currently shows.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final List<NameValueBean> mobileNumberList = contactBean.getBaseInfo().getMobileNumberList();
                // The number values are copied into an array because the single-choice dialog
                // takes a String[].
                final String[] numbers = new String[mobileNumberList.size()];
                for(int i = 0; i < mobileNumberList.size(); i++) {
                    numbers[i] = mobileNumberList.get(i).getValue();
                }

                // Preselects the first number to match the dialog's initial choice of 0, so
                // confirming without tapping still sends a number. With no numbers there is
                // nothing to choose, so no dialog is shown.
                if(numbers.length == 0) {
                    return;
                }
                // A one-element array holds the choice because the anonymous dialog callbacks can
                // capture only final locals; the array lets them update its contents.
                final String[] selectedNumber = {numbers[0]};

                new AlertDialog.Builder(context).setTitle("选择以下哪个账号为好友")
                        .setSingleChoiceItems(numbers, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped entry's index into numbers; tapping the
                                // second entry stores numbers[1].
                                selectedNumber[0] = numbers[which];
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            // The empty handler relies on the dialog closing by default after a
                            // button press.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, NewVerifyFriendActivity.class);
                                // The chosen number is passed under Consts.mobileNumber for the
                                // verification screen to read.
                                intent.putExtra(Consts.mobileNumber, selectedNumber[0]);
                                context.startActivity(intent);
                            }
                        }).create().show();
            }
        });

        holder.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<NameValueBean> mobileNumberList = contactBean.getBaseInfo().getMobileNumberList();
                String separator = ";";

                String smsToUri = new String();
                // Builds a semicolon-separated recipient list: numbers "111" and "222" give
                // "111;222;" before trimming.
                for(NameValueBean bean : mobileNumberList) {
                    smsToUri += (bean.getValue() + separator);
                }

                // Drops the trailing separator. With no numbers the string stays empty and the
                // composer opens with no recipient.
                if(smsToUri.length() > 1) {
                    smsToUri = smsToUri.substring(0, smsToUri.length() - 1);
                }

                //跳转到系统短信发送界面
                Uri smsUri = Uri.parse("smsto:" + smsToUri);
                // ACTION_SENDTO with an smsto: URI goes to an SMS app, and the sms_body extra
                // prefills the message text.
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                intent.putExtra("sms_body", "【示例日程】，你的日程时间管理助手。非常好用，推荐你用一下。下载地址：http://www.download-site.example:8686/api/downloadFile");
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class SearchedContactHolder {
        private ImageView friendImage;
        private TextView nameText;
        private TextView friendFirstNameText;
        private TextView mobileText;
        private TextView companyText;
        private TextView addButton;
        private TextView inviteButton;

        public SearchedContactHolder(View view) {
            friendImage = (ImageView)view.findViewById(R.id.iv_friend);
            nameText = (TextView)view.findViewById(R.id.tv_name);
            friendFirstNameText = (TextView)view.findViewById(R.id.tv_friend_first_name);
            mobileText = (TextView)view.findViewById(R.id.tv_mobile);
            companyText = (TextView)view.findViewById(R.id.tv_company);
            addButton = (TextView)view.findViewById(R.id.tv_add);
            inviteButton = (TextView) view.findViewById(R.id.tv_invite);

            view.setTag(this);
        }
    }
}
