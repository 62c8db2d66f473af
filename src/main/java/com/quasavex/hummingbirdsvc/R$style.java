/*
 * Int constants that name the AppBaseTheme and AppTheme style resources.
 */
package com.quasavex.hummingbirdsvc;

public final class R$style {
	public static final int AppBaseTheme = 0x7f060000;
	public static final int AppTheme = 0x7f060001;
}
