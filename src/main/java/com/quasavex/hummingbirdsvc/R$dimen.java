/*
 * Int constants that name the app's dimension resources, one field per dimension.
 */
package com.quasavex.hummingbirdsvc;

public final class R$dimen {
	public static final int activity_horizontal_margin = 0x7f040000;
	public static final int activity_vertical_margin = 0x7f040001;
}
