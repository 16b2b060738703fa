// Stand-in for Google Maps' GoogleMap: keeps markers, circles and the camera, and shows them on a
// plain surface (no tiles, no location source): markers are clickable ImageViews placed by a
// Mercator projection around the camera target, circles are drawn in their colours.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private static final double EARTH_RADIUS_METRES = 6378137;

	final Surface surface;
	private final List<CircleOptions> circles = new ArrayList<CircleOptions>();
	private LatLng target = new LatLng(0, 0);
	private float zoom = 2;
	private OnMarkerClickListener markerClickListener;

	GoogleMap(Context context) {
		surface = new Surface(context);
	}

	/** No location source exists in this stand-in, so there is no location dot to show. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void clear() {
		surface.removeAllViews();
		circles.clear();
		surface.invalidate();
	}

	/**
	 * A null position is taken here and fails only at layout; the library throws at once.
	 */
	public Marker addMarker(MarkerOptions options) {
		ImageView view = new ImageView(surface.getContext());
		Marker marker = new Marker(options, view);
		view.setTag(marker);
		view.setOnClickListener(v -> click(marker));
		surface.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		circles.add(options);
		surface.invalidate();
		return new Circle();
	}

	/** Moves at once, then reports the move finished. */
	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		target = update.target;
		zoom = update.zoom;
		surface.requestLayout();
		surface.invalidate();
		if (callback != null) {
			callback.onFinish();
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** A click the listener does not consume centres the camera on the marker. */
	private void click(Marker marker) {
		// The library also opens the marker's info window on such a click; this stub only moves
		// the camera.
		if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
			animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), zoom), null);
		}
	}

	final class Surface extends FrameLayout {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Surface(Context context) {
			super(context);
			setBackgroundColor(Color.rgb(232, 228, 216));
			setWillNotDraw(false);
		}

		/** Size of the whole world in pixels at the current zoom (256 dp at zoom 0). */
		private double worldSize() {
			return 256 * getResources().getDisplayMetrics().density * Math.pow(2, zoom);
		}

		private float screenX(LatLng point) {
			return (float) (getWidth() / 2.0 + (point.longitude - target.longitude) / 360 * worldSize());
		}

		private float screenY(LatLng point) {
			return (float) (getHeight() / 2.0 + (mercatorY(point) - mercatorY(target)) * worldSize());
		}

		private double mercatorY(LatLng point) {
			double sin = Math.sin(Math.toRadians(point.latitude));
			return -Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
		}

		/** Each marker view stands on its position, centred horizontally. */
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			for (int i = 0; i < getChildCount(); i++) {
				ImageView view = (ImageView) getChildAt(i);
				LatLng position = ((Marker) view.getTag()).getPosition();
				int x = Math.round(screenX(position)) - view.getMeasuredWidth() / 2;
				int y = Math.round(screenY(position)) - view.getMeasuredHeight();
				view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			for (CircleOptions circle : circles) {
				LatLng center = circle.getCenter();
				double circumference = 2 * Math.PI * EARTH_RADIUS_METRES
						* Math.cos(Math.toRadians(center.latitude));
				float radius = (float) (circle.getRadius() / circumference * worldSize());
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(circle.getFillColor());
				canvas.drawCircle(screenX(center), screenY(center), radius, paint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(circle.getStrokeWidth());
				paint.setColor(circle.getStrokeColor());
				canvas.drawCircle(screenX(center), screenY(center), radius, paint);
			}
		}
	}
}
