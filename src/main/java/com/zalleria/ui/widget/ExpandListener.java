package com.zalleria.ui.widget;

/**
 * Listener of DDListView's row expansion; nothing sets one, so it has no members.
 */
interface ExpandListener {
}
