// Stand-in for the Maps utility library's IconGenerator: draws text in a rounded coloured bubble
// onto a Bitmap for use as a marker icon.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class IconGenerator {
	/** Bubble colours by style: 1 default, 2 white, 3 red, 4 blue, 5 green, 6 purple, 7 orange. */
	private static final int[] STYLE_COLORS = { 0, Color.WHITE, Color.WHITE, 0xFFCC0000, 0xFF0099CC,
			0xFF669900, 0xFF9933CC, 0xFFFF8800 };

	private final TextView label;
	private final float density;
	private int color;

	public IconGenerator(Context context) {
		label = new TextView(context);
		label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		density = context.getResources().getDisplayMetrics().density;
		label.setPadding(Math.round(8 * density), Math.round(4 * density), Math.round(8 * density),
				Math.round(4 * density));
		setStyle(1);
	}

	/** Sets the bubble colour, with black text on the light styles and white on the others. */
	public void setStyle(int style) {
		color = STYLE_COLORS[style];
		label.setTextColor(style <= 2 ? Color.BLACK : Color.WHITE);
	}

	public void setColor(int color) {
		this.color = color;
	}

	@SuppressWarnings("deprecation")
	public void setTextAppearance(Context context, int resid) {
		label.setTextAppearance(context, resid);
	}

	public Bitmap makeIcon(String text) {
		// Draws no pointer tail under the bubble, unlike the library's speech-bubble icon.
		GradientDrawable bubble = new GradientDrawable();
		bubble.setColor(color);
		bubble.setCornerRadius(4 * density);
		label.setBackground(bubble);
		label.setText(text);
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		label.measure(unspecified, unspecified);
		int width = Math.max(1, label.getMeasuredWidth());
		int height = Math.max(1, label.getMeasuredHeight());
		label.layout(0, 0, width, height);
		Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		label.draw(new Canvas(icon));
		return icon;
	}
}
