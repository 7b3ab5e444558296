/*
 * Callback with one action whose item argument defaults to null.
 */
package com.android.base.common

interface Action1<T> {
    fun action1Listener(item:T? = null)
}
