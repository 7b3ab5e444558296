/*
 * Keeps a stack of live activities so the app can finish all of them, or all but one, from
 * anywhere. init registers lifecycle callbacks on the Application that push each activity when it
 * is created and remove it when it is destroyed, so the singleton must be created through init
 * before instance is read, or instance throws. The finish methods call finish on the recorded
 * activities and then reset the stack themselves instead of waiting for the destroy callbacks.
 */
package com.android.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

import java.util.Stack

/**
 * 存放Activity，便于退出应用时，关闭所有的Activity
 * 使用方法：
 * 1、在Application中初始化：ActivityStack.init(this)，之后Activity的创建和销毁会自动记录。
 * 2、退出所有的Activity：ActivityStack.instance.finishAllActivity()
 */
class ActivityStack private constructor() {

    internal val mStack = Stack<Activity>()

    /**
     * The most recently created activity still recorded, or null when none are.
     */
    val topActivity: Activity?
        get() = if (mStack.isEmpty()) null else mStack.lastElement()

    val size: Int
        get() = mStack.size

    fun remove(mActivity: Activity?) {
        if (mActivity != null) {
            mStack.remove(mActivity)
        }
    }

    fun finishAllActivity() {

        for (activity in mStack) {
            activity.finish()
        }
        mStack.clear()
    }

    /**
     * Matches by equality with the given instance; if it is not on the stack, the stack ends empty
     * rather than gaining it.
     */
    fun finishAllActivityExcept(exceptActivity: Activity) {
        var hasExceptActivity = false
        for (activity in mStack) {
            if (activity == exceptActivity) {
                hasExceptActivity = true
            } else {
                activity.finish()
            }
        }
        mStack.clear()
        if (hasExceptActivity) {
            mStack.add(exceptActivity)
        }
    }

    /**
     * Matches by exact runtime class, so subclasses are finished; if several recorded activities
     * share that class, none of them is finished, but only the last one met is put back on the
     * stack.
     */
    fun finishAllActivityExcept(exceptActivityCls: Class<out Activity>) {
        var exceptActivity: Activity? = null
        for (activity in mStack) {
            if (activity.javaClass == exceptActivityCls) {
                exceptActivity = activity
            } else {
                activity.finish()
            }
        }
        mStack.clear()
        if (exceptActivity != null) {
            mStack.add(exceptActivity)
        }
    }

    companion object {

        @Volatile
        internal var mInstance: ActivityStack? = null

        val instance: ActivityStack
            get() {
                if (mInstance != null) {
                    return mInstance!!
                } else {
                    throw RuntimeException("必须在Application初始化时，调用init()方法，才能使用本方法。")
                }
            }

        /**
         * 放在Application中初始化
         */
        fun init(mContext: Application) {
            // Double-checked locking on the class with a volatile field, so the callbacks are
            // registered only once even if init is called again or from several threads.
            if (mInstance == null) {
                synchronized(ActivityStack::class.java) {
                    if (mInstance == null) {
                        mInstance = ActivityStack()
                        mContext.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                                mInstance!!.mStack.add(activity)
                            }

                            override fun onActivityDestroyed(activity: Activity) {
                                mInstance!!.mStack.remove(activity)
                            }

                            override fun onActivityPaused(activity: Activity) {

                            }

                            override fun onActivityResumed(activity: Activity) {

                            }

                            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

                            }

                            override fun onActivityStarted(activity: Activity) {

                            }

                            override fun onActivityStopped(activity: Activity) {

                            }
                        })
                    }
                }
            }
        }
    }

}
