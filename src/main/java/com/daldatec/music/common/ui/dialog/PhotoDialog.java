/*
 * Reuses the user-account dialog layout as a two-button chooser for a new avatar. The left button
 * records the take-photo choice and the right one the album choice, both through setType, and
 * either button then closes the dialog.
 */
package com.daldatec.music.common.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldatec.music.R;

public class PhotoDialog extends UserAccountDialog implements
		android.view.View.OnClickListener {

	/**
	 * Values passed to setType to tell the two choices apart.
	 */
	private static final int ROW_INDEX_TAKEPHOTO = 3;
	private static final int ROW_INDEX_PHOTOALBUM = 2;

	public static PhotoDialog newInstance() {
		return new PhotoDialog();
	}

	public PhotoDialog() {
	}

	@Override
	public void initViews(View view) {
		view.findViewById(R.id.wheel).setVisibility(View.GONE);
		TextView title = (TextView) view.findViewById(R.id.titleimage);
		title.setText(R.string.headchange);
		view.findViewById(R.id.bg).setVisibility(View.GONE);
		Button left = (Button) view.findViewById(R.id.leftbtn);
		Button right = (Button) view.findViewById(R.id.rightbtn);
		left.setText(R.string.takephoto);
		right.setText(R.string.picture);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.leftbtn:
			this.setType(ROW_INDEX_TAKEPHOTO);
			dismiss();
			break;
		case R.id.rightbtn:
			this.setType(ROW_INDEX_PHOTOALBUM);
			dismiss();
			break;
		default:
			break;
		}
	}
}
