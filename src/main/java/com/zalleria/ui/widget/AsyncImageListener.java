package com.zalleria.ui.widget;

/**
 * Listener of AsyncImageView's loads; nothing sets one, so it has no members.
 */
interface AsyncImageListener {
}
