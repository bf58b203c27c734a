/*
 * Draws a filled shape in the color_f2f2f2 resource whose top edge slopes from 150dp on the left
 * to 200dp on the right and that runs down to the bottom edge. Sizes come from the whole default
 * display, not the view's own bounds, and display metrics are logged on every draw.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.jaldevia.swan.R;

public class BusinessCardView extends View {
	private Context context;

	public BusinessCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		DisplayMetrics dm=new DisplayMetrics();
		dm=getResources().getDisplayMetrics();  
		float density=dm.density;//屏幕密度（像素比例：0.75/1.0/1.5/2.0） 
		int densityDPI=dm.densityDpi;//屏幕密度（每寸像素：120/160/240/320）  
		Log.e("TAG", "xdpi=" + dm.xdpi+"; ydpi=" + dm.ydpi);  
		Log.e("TAG", "density=" + density + "; densityDPI=" + densityDPI);  
		Log.e("TAG", "screenWidth=" + dm.widthPixels + "; screenHeight=" + dm.heightPixels);  

		
		//得到屏幕的宽和高      
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);       
		// Width and height are the default display's, so in a view smaller than the screen the
		// shape runs past the view's bounds and is clipped there.
		int width  = wm.getDefaultDisplay().getWidth();      
		int height = wm.getDefaultDisplay().getHeight();      
		Log.e("TAG", "width=" + width+"; height=" + height); 

		//设置背景色
		canvas.drawColor(Color.TRANSPARENT);

		//画笔类
		Paint paint=new Paint();
		paint.setColor(getResources().getColor(R.color.color_f2f2f2));

		paint.setAntiAlias(true);//设置画笔抗锯齿
		paint.setStyle(Paint.Style.FILL);//设置画笔风格

		Path path = new Path();
		// Multiplying by density turns dp into pixels: at density 2.0 the left corner sits at
		// 300px and the right at 400px, giving a sloped top edge.
		path.moveTo(0, 150*density);
		path.lineTo(0, height);
		path.lineTo(width, height);
		path.lineTo(width, 200*density);
		path.close();

		canvas.drawPath(path, paint);
	}
}
