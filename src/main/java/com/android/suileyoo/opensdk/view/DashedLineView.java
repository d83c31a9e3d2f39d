/*
 * Draws one horizontal dashed line through the vertical middle of the view, in the color given at
 * construction, with dashes and gaps each 3dp long.
 */
package com.android.suileyoo.opensdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.View;

/**
 * 水平虚线分隔线，线宽为 view 的高度
 */
public class DashedLineView extends View {
	private Paint mPaint;
	private Path mPath;

	public DashedLineView(Context context, int color) {
		super(context);
		float dash = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(color);
		mPaint.setPathEffect(new DashPathEffect(new float[] { dash, dash }, 0));
		mPath = new Path();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() / 2f;
		// The stroke is as wide as the view is tall and centred on y, so a view 2px high gets a
		// 2px line that fills it from top to bottom.
		mPaint.setStrokeWidth(getHeight());
		mPath.reset();
		mPath.moveTo(0, y);
		mPath.lineTo(getWidth(), y);
		canvas.drawPath(mPath, mPaint);
	}
}
