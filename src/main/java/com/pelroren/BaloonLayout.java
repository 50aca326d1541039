/*
 * A LinearLayout that paints a speech-balloon backdrop beneath its child views: a white rounded
 * rectangle over the upper two thirds, with a triangle pointing down to the bottom centre. It
 * registers itself as its own click listener, but the handler does nothing.
 */
package com.pelroren;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaloonLayout extends LinearLayout implements View.OnClickListener {
	public int merchant_id;
	public int locationId;
	public String merchantName;
	ImageView arrowImage;
	public String locationAddress;
	TextView title;
	private Context context;
	
public	BaloonLayout(Context context, AttributeSet attrs){
		super(context,attrs);

		setOnClickListener(this);
		this.context = context;
		arrowImage = (ImageView)findViewById(R.id.close_button);
	}
	

	@Override
	protected void dispatchDraw(Canvas canvas) {
		
		
		int w = this.getMeasuredWidth();
		int h = this.getMeasuredHeight();
		
		//the main rectangle
		Paint mainRectPaint =  new Paint();
		// Alpha 0 makes this paint fully transparent, so this first rounded rectangle leaves no
		// visible mark; the same Paint is then switched to opaque white for the shapes that
		// follow.
		mainRectPaint.setARGB(0, 0, 0, 0);
		RectF mainRect = new RectF();
		mainRect.set(0, 20, w, h);
		canvas.drawRoundRect(mainRect, 20, 20, mainRectPaint);
			
		//fill
		RectF rect = new RectF();
		// Integer division happens first: h = 100 gives 100/3 = 33, then 33*2 = 66, so the fill
		// ends at y 66 rather than 66.67.
		rect.set(0, 0, w, h/3*2);
		mainRectPaint.setARGB(255, 255, 255, 255);
		canvas.drawRoundRect(rect, 3, 3, mainRectPaint);
		
		//triangle
		Path triangle = new Path( );
		// With w = 200 and h = 100 the points are (85,20), (100,100) and (115,20); the top of the
		// triangle overlaps the fill, so only the part below the rectangle shows as the pointer.
		triangle.moveTo(w /2 -15,h/5);
		triangle.lineTo(w/2, h);
		triangle.lineTo(w/2+15,h/5);
		canvas.drawPath(triangle, mainRectPaint);
		
		
		// Calling super last makes the children paint on top of the balloon shapes.
		super.dispatchDraw(canvas);
	}


	@Override
	public void onClick(View v) {
	}

}
