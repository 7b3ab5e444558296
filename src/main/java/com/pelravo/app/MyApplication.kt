/*
 * Application class that adds nothing; all behavior is inherited from BaseApplication.
 */
package com.pelravo.app

import com.android.common.BaseApplication

class MyApplication : BaseApplication()
