/*
 * Int constants that name the app's two layout resources, so code can refer to them.
 */
package com.quasavex.hummingbirdsvc;

public final class R$layout {
	public static final int activity_huming_bird_controller_service = 0x7f030000;
	public static final int fragment_huming_bird_controller = 0x7f030001;
}
