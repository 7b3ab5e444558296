/*
 * Callback with three actions, each taking an item defaulting to null.
 */
package com.android.base.common

interface Action3<T> {
    fun action1Listener(item1:T? = null)
    fun action2Listener(item2:T? = null)
    fun action3Listener(item3:T? = null)
}
