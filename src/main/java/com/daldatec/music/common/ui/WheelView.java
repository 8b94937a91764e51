package com.daldatec.music.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.daldatec.music.common.ui.wheel.AbstractWheel;
import com.daldatec.music.common.ui.wheel.AbstractWheelView;
import com.daldatec.music.common.wheel.OnWheelChangedListener;

/**
 * The wheel that layouts place (AbstractWheel and AbstractWheelView cannot be). It also takes the
 * changing listeners of the com.daldatec.music.common.wheel package, which receive this view.
 */
public class WheelView extends AbstractWheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		addChangingListener(new com.daldatec.music.common.ui.wheel.OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}
}
