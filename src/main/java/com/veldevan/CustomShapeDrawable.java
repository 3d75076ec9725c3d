/*
 * Draws its shape with two paints of its own instead of ShapeDrawable's paint. The fill becomes a
 * vertical linear gradient sized to the bounds when the gradient constructor is used. The outline
 * is drawn on top only when the stroke width is above zero.
 */
package com.veldevan;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/** A shape filled with one colour (or a top to bottom gradient of two) and outlined with another. */
public class CustomShapeDrawable extends ShapeDrawable {

	private final Paint fillpaint;
	private final Paint strokepaint;
	private int[] gradient;

	public CustomShapeDrawable(Shape s, int fill, int stroke, int strokeWidth) {
		// An alpha of 255 keeps each colour's own alpha unchanged.
		this(s, fill, stroke, 255, 255, strokeWidth);
	}

	public CustomShapeDrawable(Shape s, int gradientStart, int gradientEnd, int stroke, int strokeWidth) {
		this(s, gradientStart, stroke, 255, 255, strokeWidth);
		// The fill paint takes the start colour first; the gradient shader replaces it once bounds
		// are set.
		gradient = new int[] { gradientStart, gradientEnd };
	}

	/** The alphas (0-255) scale the colours' own, so a clear colour stays clear. */
	public CustomShapeDrawable(Shape s, int fill, int stroke, int fillAlpha, int strokeAlpha, int strokeWidth) {
		super(s);
		fillpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillpaint.setColor(fill);
		// With integer division, a fill colour of alpha 128 keeps 128 at fillAlpha 255 and drops
		// to 128 * 128 / 255 = 64 at fillAlpha 128.
		fillpaint.setAlpha(Color.alpha(fill) * (fillAlpha & 0xFF) / 255);
		strokepaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokepaint.setStyle(Paint.Style.STROKE);
		strokepaint.setStrokeWidth(strokeWidth);
		strokepaint.setColor(stroke);
		strokepaint.setAlpha(Color.alpha(stroke) * (strokeAlpha & 0xFF) / 255);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		if (gradient != null) {
			// The gradient runs from bounds.top to bounds.bottom at x 0, so it goes top to bottom
			// and is rebuilt whenever the bounds change; CLAMP extends the end colours beyond that
			// range.
			fillpaint.setShader(new LinearGradient(0, bounds.top, 0, bounds.bottom, gradient[0], gradient[1], Shader.TileMode.CLAMP));
		}
	}

	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		shape.draw(canvas, fillpaint);
		// Android draws a stroke width of 0 as a one-pixel hairline, so this check is what makes a
		// width of 0 mean no outline.
		if (strokepaint.getStrokeWidth() > 0) {
			shape.draw(canvas, strokepaint);
		}
	}
}
