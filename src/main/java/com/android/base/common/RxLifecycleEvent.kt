package com.android.base.common

/**
 * 生命周期
 */
enum class RxLifecycleEvent {
    /**
     * Only PAUSE, STOP and DESTROY are emitted by the activity.
     */
    PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH
}
