package com.zalleria.net;

/**
 * The name some screens use for ResultListener; it adds nothing.
 */
public interface JsonResultListener extends ResultListener {
}
