// Stand-in for Google Maps' Circle: the handle GoogleMap.addCircle returns. The app calls nothing
// on it; the map draws the circle from its options.
package com.google.android.gms.maps.model;

public final class Circle {
}
