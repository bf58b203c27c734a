/*
 * Shows one message passed in the intent: its title and creation time, and for type2 values 24, 26
 * and 27 a second layout with a reason label, the content and the time again. The back button
 * returns the launching intent with a read flag set.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

public class NewMessageDetailActivity extends Activity {
  private Context context;
  private ImageView backButton;
  private TextView titleView, dateView, labelOne, contentView, extraView;
  private LinearLayout layoutOne, layoutTwo;
  private MessageBean message;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The message is read before the views are built; bindData dereferences it, so the launching
    // intent has to supply it.
    message = (MessageBean) getIntent().getSerializableExtra(Consts.messageKey);
    context = this;
    setContentView(R.layout.activity_message_detail_new);
    initViews();
    bindData();
    bindListeners();
  }

  private void initViews() {
    backButton = (ImageView) findViewById(R.id.iv_title_left);
    titleView = (TextView) findViewById(R.id.tv_title);
    dateView = (TextView) findViewById(R.id.tv_date);

    layoutOne = (LinearLayout) findViewById(R.id.ll_one);
    layoutTwo = (LinearLayout) findViewById(R.id.ll_two);
    labelOne = (TextView) findViewById(R.id.tv_one);
    contentView = (TextView) findViewById(R.id.tv_two);
    extraView = (TextView) findViewById(R.id.tv_three);
  }

  private void bindData() {
    titleView.setText(message.getTitle());
    try {
      // The day is compared through the formatted dateFormat strings, so a message created earlier
      // today shows only its time, while one from yesterday shows its date. If parsing fails, the
      // date view keeps its layout text.
      Date createdDate = ISO8601Utils.parse(message.getCreatedDate(), new ParsePosition(0));
      Date currentDate = Calendar.getInstance().getTime();
      if (DateFormats.dateFormat.format(createdDate).equals(DateFormats.dateFormat.format(currentDate))) {
        dateView.setText(DateFormats.timeFormat.format(createdDate));
      } else {
        dateView.setText(DateFormats.dateFormat.format(createdDate));
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }

    // The null check comes first because comparing a null type2 with an int would throw when it
    // unboxes.
    if (message.getType2() != null && (message.getType2() == 24 || message.getType2() == 26 || message.getType2() == 27)) {
      layoutOne.setVisibility(View.GONE);
      layoutTwo.setVisibility(View.VISIBLE);

      switch (message.getType2()) {
        case 24:
          labelOne.setText("取消原因:");
          break;

        case 26:
          labelOne.setText("通过理由:");
          break;

        case 27:
          labelOne.setText("拒绝理由:");
          break;
      }
      contentView.setText(message.getContent());
      // Only type 24 gets the placeholder for empty content; for 26 and 27 empty content stays
      // blank.
      if ((message.getContent() == null || message.getContent().length() == 0) && message.getType2() == 24) {
        contentView.setText("无");
      }
      try {
        // Fills the time in the second layout with the same today-or-date rule used for the
        // header.
        Date createdDate = ISO8601Utils.parse(message.getCreatedDate(), new ParsePosition(0));
        Date currentDate = Calendar.getInstance().getTime();
        if (DateFormats.dateFormat.format(createdDate).equals(DateFormats.dateFormat.format(currentDate))) {
          extraView.setText(DateFormats.timeFormat.format(createdDate));
        } else {
          extraView.setText(DateFormats.dateFormat.format(createdDate));
        }
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
  }

  private void bindListeners() {
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The result code is RESULT_CANCELED, yet the returned intent still carries isReadKey set
        // to true.
        Intent resultIntent = getIntent();
        resultIntent.putExtra(Consts.isReadKey, true);
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();
      }
    });
  }
}
