package com.lanbetec.foldergallery;

import android.animation.ObjectAnimator;
import android.view.View;

public class SwitchAnimationUtil {

	public enum AnimationType {
		FLIP_HORIZON
	}

	public void startAnimation(View view, AnimationType type) {
		switch (type) {
		case FLIP_HORIZON:
			// Turns the view in from edge-on about its vertical axis.
			ObjectAnimator.ofFloat(view, "rotationY", 90f, 0f).setDuration(400).start();
			break;
		}
	}
}
