/*
 * Int constant that names the huming_bird_controller menu resource, so code can refer to it.
 */
package com.quasavex.hummingbirdsvc;

public final class R$menu {
	public static final int huming_bird_controller = 0x7f070000;
}
