/*
 * Installs a LayoutInflater factory that intercepts only the internal icon menu item view, builds
 * it through its reflected (Context, AttributeSet) constructor, and schedules a black background
 * and white text on it. The class and constructor are looked up once and cached in static fields
 * shared by every factory this class installs. Any lookup or construction failure returns null,
 * which lets the inflater create the view its own way.
 */
package com.lorsatec.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Installs a LayoutInflater factory that recolours the old-style options menu items.
 */
public class MenuHackerInflaterFactory {

	private static MenuHackerInflaterFactory sInstance;

	public static MenuHackerInflaterFactory getInstance() {
		if (sInstance == null) {
			sInstance = new MenuHackerInflaterFactory();
		}
		return sInstance;
	}

	/**
	 * Sets a factory that creates the internal IconMenuItemView via reflection
	 * and gives it a black background and white text.
	 */
	public void addOptionsMenuHackerInflaterFactory(LayoutInflater infl, final ClassLoader classLoader) {
		
		// An inflater accepts a factory only once; calling this a second time on the same inflater
		// throws IllegalStateException.
		infl.setFactory(new LayoutInflater.Factory() {
			@SuppressWarnings("rawtypes")
			@Override
			public View onCreateView(final String name, Context context, AttributeSet attrs) {
				
				// Returning null for every other tag leaves those views to normal inflation.
				if (!name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
					return null;
				}
				
				if (IconMenuItemView_class == null) {
					try {
						// Uses the caller's class loader; the result is cached for later
						// inflations.
						IconMenuItemView_class = classLoader.loadClass(name);
					} catch (ClassNotFoundException cnfe) {
						return null;
					}
				}
				if (IconMenuItemView_class == null) {
					return null;
				}
				if (IconMenuItemView_constructor == null) {
					try {
						// getConstructor only finds public constructors, so a non-public one ends
						// in NoSuchMethodException and a null return.
						IconMenuItemView_constructor = IconMenuItemView_class
								.getConstructor(standard_inflater_constructor_signature);
					} catch (SecurityException se) {
						return null;
					} catch (NoSuchMethodException nsme) {
						return null;
					}
				}
				if (IconMenuItemView_constructor == null) {
					return null;
				}
				View retourn = null;
				try {
					Object[] constructor_args = {context, attrs};
					retourn = (View) IconMenuItemView_constructor.newInstance(constructor_args);
					if (retourn == null) {
						return null;
					}
				} catch (IllegalArgumentException iae) {
					return null;
				} catch (InstantiationException ie) {
					return null;
				} catch (IllegalAccessException iae) {
					return null;
				} catch (InvocationTargetException ite) {
					return null;
				}

				// recolour after the framework has applied its own styling
				final View v = retourn;
				// new Handler() binds to the current thread's Looper, so this factory must run on
				// a looper thread such as the UI thread during inflation.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						v.setBackgroundColor(Color.BLACK);
						// A view that is not a TextView keeps its text colour; only its background
						// changes.
						try {
							((TextView) v).setTextColor(Color.WHITE);
						} catch (ClassCastException cce) {
						}
					}
				});
				return retourn;
			}
		});
	
	}
	
	/**
	 * Stays null after a failed lookup, so the next inflation of the menu item retries it.
	 */
	static Class IconMenuItemView_class = null;
	static Constructor IconMenuItemView_constructor = null;
	private final static Class[] standard_inflater_constructor_signature = {Context.class, AttributeSet.class};

}
