/*
 * Int constant that names the ic_launcher drawable resource, so code can refer to it.
 */
package com.quasavex.hummingbirdsvc;

public final class R$drawable {
	public static final int ic_launcher = 0x7f020000;
}
