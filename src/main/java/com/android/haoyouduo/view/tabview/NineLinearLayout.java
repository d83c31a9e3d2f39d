/*
 * LinearLayout that, when NineOldAndroids' AnimatorProxy.NEEDS_PROXY is true, keeps the proxy
 * attached as its animation while VISIBLE and clears it when GONE; INVISIBLE leaves the animation
 * as it is.
 */
package com.android.haoyouduo.view.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nineoldandroids.view.animation.AnimatorProxy;

public class NineLinearLayout extends LinearLayout {

	/**
	 * Null unless the library needs a proxy, and then used only by setVisibility.
	 */
	private final AnimatorProxy mProxy = AnimatorProxy.NEEDS_PROXY ? AnimatorProxy
			.wrap(this) : null;
	
	public NineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NineLinearLayout(Context context) {
		super(context);
	}

	@Override
	public void setVisibility(int visibility) {
		if (mProxy != null) {
			if (visibility == View.GONE)
				clearAnimation();
			else if (visibility == View.VISIBLE)
				setAnimation(mProxy);
		}
		super.setVisibility(visibility);
	}
}
