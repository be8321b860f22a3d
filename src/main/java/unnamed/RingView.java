/*
 * Custom view that draws one white ring centered in its bounds, with a 2 dp stroke and a radius
 * reduced by a settable horizontal padding.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RingView extends View  {

	//每条宽度
	private int strokeWidth = 2;
	
	private int horizontalPadding;
	
	private Paint paint;
	
	public RingView(Context context) {
		this(context, null);
	}
	
	public RingView(Context context,AttributeSet attrs){
		this(context,attrs,0);
	}
	
	public RingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Converts the 2 dp default to pixels, for example 6 px at a density of 3.
		strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				strokeWidth, getResources().getDisplayMetrics());
		
		//创建画笔
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	/**
	 * 重写此方法：实现自定义UI绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paint.setColor(Color.parseColor("#FFFFFF"));
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		// The radius is half the width minus the padding: a width of 100 with padding 10 gives a
		// radius of 40.
		canvas.drawCircle(
				getWidth()/2,getHeight()/2, 
				getWidth() / 2 - horizontalPadding, paint);
	}
	
	public void setHorizontalPadding(int padding) {
		horizontalPadding = padding;
	}
	
}
