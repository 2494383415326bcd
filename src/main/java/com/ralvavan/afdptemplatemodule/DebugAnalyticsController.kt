/*
 * Sends analytics events to Firebase Analytics and mirrors each one to the Stetho inspector
 * console. Login, logout and generic events all go through sendEvent into one bundle of their
 * properties. Views take a separate path that keeps only the view name. Both paths log under the
 * Firebase event name "Analytics".
 */
package com.ralvavan.afdptemplatemodule

import android.content.Context
import android.os.Bundle

import com.ralvavan.analyticsmanagerlibrary.AnalyticsDispatcherInterface.AnalyticsControllerInterface
import com.ralvavan.analyticsmanagerlibrary.AnalyticsDispatcherInterface.AnalyticsEventTransformerInterface
import com.ralvavan.analyticsmanagerlibrary.DefaultAnalyticsEvent
import com.facebook.stetho.inspector.console.CLog
import com.facebook.stetho.inspector.protocol.module.Console.MessageLevel
import com.facebook.stetho.inspector.protocol.module.Console.MessageSource
import com.google.firebase.analytics.FirebaseAnalytics

class DebugAnalyticsController(protected var _context: Context) : AnalyticsControllerInterface<AnalyticsEventTransformerInterface<*, *>?> {
    /**
     * Login and logout get no special handling and are logged exactly like generic events.
     */
    override fun trackLogin(event: DefaultAnalyticsEvent) {
        sendEvent(event)
    }

    override fun trackLogOut(event: DefaultAnalyticsEvent) {
        sendEvent(event)
    }

    override fun sendView(event: DefaultAnalyticsEvent) {
        sendFirebaseView(event)
    }

    override fun sendEvent(event: DefaultAnalyticsEvent) {
        sendFirebaseEvent(event)
    }

    private fun sendFirebaseEvent(evt: DefaultAnalyticsEvent) {
        val bundle = Bundle()
        // The package name goes in first, so an event property with key "app" overwrites it; for
        // example, properties {app=x} leave app=x in the bundle.
        bundle.putString("app", _context.packageName)
        for ((key, value) in evt.properties) {
            bundle.putString(key, value)
        }
        // Exceptions from console or Firebase logging are caught and dropped, so they do not reach
        // the caller; building the bundle above is outside this guard.
        try {
            CLog.writeToConsole(MessageLevel.LOG, MessageSource.CONSOLE_API, evt.properties.toString())
            FirebaseAnalytics.getInstance(_context).logEvent("Analytics", bundle)
        } catch (e: Exception) {
        }
    }

    private fun sendFirebaseView(event: DefaultAnalyticsEvent) {
        try {
            // Only this view name reaches Firebase, in both ContentName and ContentId; other event
            // properties appear only in the console log.
            val viewName = event.getProperty(DefaultAnalyticsEvent.AnalyticsPropertyKeys.VIEW_NAME.name)
            CLog.writeToConsole(MessageLevel.LOG, MessageSource.CONSOLE_API, event.properties.toString())
            val bundle = Bundle()
            bundle.putString("ContentName", viewName)
            bundle.putString("ContentType", "View")
            bundle.putString("ContentId", viewName)
            FirebaseAnalytics.getInstance(_context).logEvent("Analytics", bundle)
        } catch (e: Exception) {
        }
    }

    /**
     * No transformer is provided, because this controller reads the event properties directly.
     */
    override fun buildEventTransformer(): AnalyticsEventTransformerInterface<*, *>? {
        return null
    }
}
