/*
 * Compound item that shows a title and an image from the view_business_item layout. The
 * constructors that take an AttributeSet inflate that layout into this view, and onFinishInflate
 * then finds the title and image children that setTitle and setImage write to.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevia.swan.R;

public class BusinessItemView extends RelativeLayout {
	private TextView titleView;
	private ImageView imageView;

	/**
	 * This constructor inflates nothing, and onFinishInflate runs only for views inflated from
	 * XML, so setTitle and setImage depend on the XML path.
	 */
	public BusinessItemView(Context context) {
		super(context);
	}
	public BusinessItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}
	public BusinessItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		titleView = (TextView) findViewById(R.id.title);
		imageView= (ImageView) findViewById(R.id.image);
	}

	private void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_business_item, this);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
	public void setImage(int resId) {
		imageView.setImageResource(resId);
	}

}
