package com.android.common.base

import android.text.TextWatcher

/**
 * 只需实现afterTextChanged的TextWatcher
 * afterTextChanged is left abstract on purpose: inherited from the Java interface, its parameter
 * may be overridden as either Editable or Editable?.
 */
abstract class SimpleTextWatcher : TextWatcher {

    /**
     * No-op; override it only when the text before the edit is needed.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
