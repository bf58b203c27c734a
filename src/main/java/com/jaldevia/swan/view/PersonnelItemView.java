/*
 * Builds a vertical two-line item in code: the name, with a smaller gray line of department and
 * position below. setDatas fills both lines and keeps the bean. The click handler reads that kept
 * bean to open the contact detail screen, passing the bean as an extra.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevia.swan.activity.business.contact.UserContactDetailActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.FullUserContactBean;

/**
 * One person of a company: the name, with the department and position below. A tap opens the
 * person's contact detail.
 */
public class PersonnelItemView extends LinearLayout {

    private final TextView nameText;
    private final TextView positionText;
    /**
     * Null until setDatas runs; a tap before that does nothing.
     */
    private FullUserContactBean contact;

    public PersonnelItemView(final Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        // 12dp on the sides and half of it, 6dp, above and below.
        setPadding(padding, padding / 2, padding, padding / 2);
        nameText = new TextView(context);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        nameText.setTextColor(Color.parseColor("#333333"));
        positionText = new TextView(context);
        positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        positionText.setTextColor(Color.parseColor("#999999"));
        addView(nameText);
        addView(positionText);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact != null) {
                    Intent intent = new Intent(context, UserContactDetailActivity.class);
                    // The whole bean travels in the intent as an extra under
                    // Consts.userContactKey.
                    intent.putExtra(Consts.userContactKey, contact);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * The contact must not be null; a second call replaces both the stored bean and the shown
     * text.
     */
    public void setDatas(FullUserContactBean contact) {
        this.contact = contact;
        // Prefers the base-info name and falls back to the contact name when base info is missing.
        String name = contact.getBaseInfo() != null ? contact.getBaseInfo().getName() : contact.getContactName();
        nameText.setText(name);
        StringBuilder job = new StringBuilder();
        if (contact.getEmployeeInfo() != null) {
            if (!TextUtils.isEmpty(contact.getEmployeeInfo().getDepartment())) {
                job.append(contact.getEmployeeInfo().getDepartment());
            }
            if (!TextUtils.isEmpty(contact.getEmployeeInfo().getPosition())) {
                // The space is added only when a department is already there: "Sales" and
                // "Manager" give "Sales Manager", while a position alone gives "Manager".
                job.append(job.length() > 0 ? " " : "").append(contact.getEmployeeInfo().getPosition());
            }
        }
        positionText.setText(job);
        // Hidden when there is no employee info or both parts are empty, so no blank second line
        // takes space.
        positionText.setVisibility(job.length() > 0 ? VISIBLE : GONE);
    }
}
