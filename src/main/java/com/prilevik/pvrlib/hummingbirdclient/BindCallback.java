package com.prilevik.pvrlib.hummingbirdclient;

/**
 * Controller bind and unbind callback
 */

public interface BindCallback {
    /**
     * Both methods take no arguments; they only signal that the operation finished.
     */
    void bindSuccess();
    void unbindSuccess();
}
