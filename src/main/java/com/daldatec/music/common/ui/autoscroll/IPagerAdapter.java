package com.daldatec.music.common.ui.autoscroll;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for the pages of an auto-scrolling pager. instantiateItem adds the page view to the
 * container and returns a key object. destroyItem receives that same key and removes the view.
 * isViewFromObject matches a child view to its key, so every key returned must be matchable.
 * saveState and restoreState carry adapter state across UI reconstruction; restored objects are
 * built with the given loader.
 */
public interface IPagerAdapter {

	/**
	 * Remove a page for the given position. The adapter is responsible for
	 * removing the view from its container.
	 * 
	 * @param container
	 *            The containing View from which the page will be removed.
	 * @param position
	 *            The page position to be removed.
	 * @param object
	 *            The same object that was returned by
	 *            {@link #instantiateItem(ViewGroup, int)}.
	 */
	public void destroyItem(ViewGroup container, int position, Object object);

	/**
	 * Return the number of views available.
	 */
	public int getCount();

	/**
	 * Create the page for the given position. The adapter is responsible for
	 * adding the view to the container given here.
	 * 
	 * @param container
	 *            The containing View in which the page will be shown.
	 * @param position
	 *            The page position to be instantiated.
	 * @return Returns an Object representing the new page. This does not need
	 *         to be a View, but can be some other container of the page.
	 */
	public Object instantiateItem(ViewGroup container, int position);

	/**
	 * Determines whether a page View is associated with a specific key object
	 * as returned by {@link #instantiateItem(ViewGroup, int)}.
	 * 
	 * @param view
	 *            Page View to check for association with <code>object</code>
	 * @param object
	 *            Object to check for association with <code>view</code>
	 * @return true if <code>view</code> is associated with the key
	 *         <code>object</code>
	 */
	public boolean isViewFromObject(View view, Object object);

	/**
	 * Restore any instance state associated with this adapter and its pages
	 * that was previously saved by {@link #saveState()}.
	 * 
	 * @param state
	 *            State previously saved.
	 * @param loader
	 *            A ClassLoader that should be used to instantiate any restored
	 *            objects.
	 */
	public void restoreState(Parcelable state, ClassLoader loader);

	/**
	 * Save any instance state associated with this adapter and its pages that
	 * should be restored if the current UI state needs to be reconstructed.
	 * 
	 * @return Saved state for this adapter
	 */
	public Parcelable saveState();
}
