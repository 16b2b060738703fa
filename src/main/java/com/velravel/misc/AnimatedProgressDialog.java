/*
 * Shows a progress dialog whose custom layout plays a frame animation from the rocket drawable,
 * starting the animation when the dialog is shown and stopping it on dismiss.
 */
package com.velravel.misc;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.velravel.buyer.R;

@SuppressWarnings("deprecation")
public class AnimatedProgressDialog extends ProgressDialog{

	private AnimationDrawable animation ;
	public AnimatedProgressDialog(Context context){
		super(context);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		animation.stop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_progress_dialog);
		ImageView imageView = (ImageView) findViewById(R.id.animation);
		imageView.setBackgroundResource(R.drawable.rocket);
		animation = (AnimationDrawable) imageView.getBackground();
	}

	@Override
	public void show() {
		super.show();
		// animation is first assigned in onCreate, which the first super.show() call triggers, so
		// start() has to come after that call.
		animation.start();
	}

}
