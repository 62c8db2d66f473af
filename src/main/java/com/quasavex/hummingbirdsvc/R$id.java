/*
 * Int constants that name the action_settings and container view IDs, so code can refer to them.
 */
package com.quasavex.hummingbirdsvc;

public final class R$id {
	public static final int action_settings = 0x7f080001;
	public static final int container = 0x7f080000;
}
