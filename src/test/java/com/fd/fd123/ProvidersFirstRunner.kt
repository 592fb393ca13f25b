package com.fd.fd123

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric runner that, like Android, creates the manifest's content providers before
 * Application.onCreate (CommonContextProvider sets AppHolder.application, which the start needs),
 * and, like Android, has a default handler for uncaught exceptions (without one, the AppLovin SDK's
 * handler, which hands on to it, ends the JVM). The app's servers can't be reached: unless the test
 * points the app's domain settings elsewhere first, they point at the stand-in server ([AppHost]).
 */
class ProvidersFirstRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("uncaught in ${thread.name}: $e") }
        }
        bootstrappedMethod.declaringClass.classLoader.loadClass(AppHost::class.java.name)
            .getMethod("beforeAppStart").invoke(null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
