/*
 * Declares the service contract, extending IService, through which callers set up the RN module
 * with an SdkConfig, register a Unity notification listener, and open pages or market URLs from a
 * game Activity.
 */
package com.bytedance.ttgame.module.rn.api

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.IService
import com.bytedance.ttgame.module.rn.api.model.GmUploadInfo

interface IRNService : IService {

    fun init(app: Application, config: SdkConfig)

    fun registerRNUnityNotificationListener(listener: IUnityNotificationListener)

    fun copyCommonBundle(context: Context)

    fun openPage(gameActivity: Activity, bundle: Bundle)

    fun gameWarDidFinish(gameActivity: Activity)

    /**
     * Returns nothing, so any result for the activity id has to come back through the
     * IMarketListener.
     */
    fun fetchActivityUrlById(activityId: String, listener: IMarketListener)

    fun gameHomeDidLoadWithRoleId(gameActivity: Activity, info: GmUploadInfo)

    fun appOpenMarketUrl(gameActivity: Activity, url: String): Boolean

}
