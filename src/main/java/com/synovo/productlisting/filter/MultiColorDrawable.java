/*
 * Paints a rounded-corner swatch split into three colour blocks: the left half is blue, and the
 * right half is yellow above green. The three colours are fixed and parsed once in the
 * constructor. The corner radius comes from a dimension resource, so draw only reads stored state
 * and the current bounds.
 */
package com.synovo.productlisting.filter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synovo.productlisting.R;

public class MultiColorDrawable extends Drawable
{
	private final int green;
	private final int yellow;
	private final int blue;
	private final int borderRadius;

	public MultiColorDrawable(Context context)
	{
		green = Color.parseColor("#50e3c2");
		yellow = Color.parseColor("#f8e71c");
		blue = Color.parseColor("#4a90e2");
		borderRadius = context.getResources().getDimensionPixelSize(R.dimen.filter_color_border_radius);
	}


	@Override
	public void draw(@NonNull Canvas canvas)
	{
		Rect bounds = this.getBounds();
		float w = bounds.right - bounds.left;
		float h = bounds.bottom - bounds.top;

		// The clip is built at the origin from the bounds' width and height, so every rectangle
		// drawn afterwards has rounded corners of borderRadius pixels.
		Path clipPath = new Path();
		RectF rect = new RectF(0, 0, w - 0, h - 0);
		clipPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
		canvas.clipPath(clipPath);

		Paint paint = new Paint();
		paint.setColor(yellow);
		canvas.drawRect(0, 0, w, h / 2, paint);
		paint.setColor(green);
		canvas.drawRect(0, h / 2, w, h, paint);
		// Blue is painted last over the left half and covers both earlier fills there; for 40x20
		// bounds it fills x 0–20, which leaves yellow at x 20–40, y 0–10 and green at x 20–40, y
		// 10–20.
		paint.setColor(blue);
		canvas.drawRect(0,0,w/2,h,paint);
	}

	@Override
	public void setAlpha(int i)
	{

	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter)
	{

	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.OPAQUE;
	}
}
