package com.kwai.network.core

import android.content.Context

/**
 * Builds the parts of an ad component. A factory overrides the parts it makes; the others stay
 * unmade (null).
 */
interface ComponentFactory {
    fun createViewFactory(): ViewFactory? = null

    fun createAdapterFactory(): AdapterFactory? = null

    fun createLoaderFactory(): LoaderFactory? = null

    fun createContextFactory(context: Context): ContextFactory? = null

    fun createPolicy(): AdPolicy? = null

    fun createFetcher(): DataHolderResolver? = null

    fun createReporter(): AdReporter? = null

    fun createLoader(context: Context): AdLoader? = null
}

interface ViewFactory

interface AdapterFactory

interface LoaderFactory

interface ContextFactory

interface AdPolicy

interface AdReporter

interface AdLoader

/** Resolves a data holder key (such as reward_count) to its text. */
interface DataHolderResolver : AdapterFactory {
    fun resolveRewardCount(dataHolder: String): String
}

class DefaultViewFactory : ViewFactory

class DefaultLoaderFactory : LoaderFactory

class DefaultContextFactory(@JvmField val context: Context) : ContextFactory

class DefaultAdPolicy : AdPolicy

class DefaultAdReporter : AdReporter

class DefaultAdLoader(@JvmField val context: Context) : AdLoader
