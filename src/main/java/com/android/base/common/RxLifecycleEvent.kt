package com.android.base.common

/**
 * 生命周期
 */
enum class RxLifecycleEvent {
    /**
     * The activity emits PAUSE, STOP and DESTROY; fragments add DESTROY_VIEW and DETACH, dialog
     * fragments add DISMISS.
     */
    PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH, DISMISS
}
