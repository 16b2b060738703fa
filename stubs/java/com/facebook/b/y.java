// Stand-in for the Facebook SDK's class com.facebook.b.y, whose Runnable z.java (kept from the
// first commit) calls y.access$100; nothing in the app uses either, so the call does nothing.
package com.facebook.b;

class y {
	static void access$100(y host) {
	}
}
