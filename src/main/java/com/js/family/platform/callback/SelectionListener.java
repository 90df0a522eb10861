package com.js.family.platform.callback;

public interface SelectionListener {

	/**
	 * Reports a change from old_orientation to new_orientation together with the checked position.
	 */
	void onSelected(int old_orientation, int new_orientation, int checkedPosition);

}
