package com.quasavex.hummingbirdsvc;

public final class R {
}
