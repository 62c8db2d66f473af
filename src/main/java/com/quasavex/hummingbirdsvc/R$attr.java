/*
 * Declares no constants, so this class holds no attribute identifiers.
 */
package com.quasavex.hummingbirdsvc;

public final class R$attr {
}
