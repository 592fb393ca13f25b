/*
 * Finds the current process's name by trying several sources in order, and compares it with the
 * package name to tell whether code runs in the main process. readProcessName tries
 * Application.getProcessName on API 28 and later, then a file whose path is built from the pid,
 * then the ActivityManager's running-process list, and a reflective call only when that list is
 * null. The first non-empty name is cached; a null or empty result is not kept, so the lookup
 * repeats on the next call.
 */
package app.http

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

/**
 * 进程名解析助手
 * 负责获取当前进程名和判断是否为主进程
 */
object ProcessNameHelper {
    
    private var cachedProcessName: String? = null
    
    /**
     * 获取进程名（带缓存）
     */
    fun getProcessName(context: Context): String? {
        if (TextUtils.isEmpty(cachedProcessName)) {
            cachedProcessName = readProcessName(context)
        }
        return cachedProcessName
    }
    
    /**
     * 判断是否为主进程
     */
    fun isMainProcess(context: Context): Boolean {
        // A null name compares unequal to the package name, so a failed lookup counts as not the
        // main process.
        return TextUtils.equals(getProcessName(context), context.packageName)
    }
    
    private fun readProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val pName = Application.getProcessName()
            if (!TextUtils.isEmpty(pName)) {
                return pName
            }
        }
        
        // 尝试从文件读取
        val procProcessName = tryReadFromProc()
        if (!TextUtils.isEmpty(procProcessName)) {
            return procProcessName
        }
        
        // 尝试从 ActivityManager 获取
        val myPid = Process.myPid()
        val mActivityManager = context.getSystemService("") as ActivityManager
        
        val appProcesses = mActivityManager.runningAppProcesses
        if (appProcesses != null) {
            for (appProcess in appProcesses) {
                if (appProcess.pid == myPid) {
                    return appProcess.processName
                }
            }
            // A non-null list that lacks this pid ends the search with null; reflection is tried
            // only when the list itself is null.
            return null
        }
        
        return getProcessNameByReflection()
    }
    
    /**
     * 尝试按当前 pid 从文件读取进程名
     */
    private fun tryReadFromProc(): String? {
        return try {
            val path = "" + Process.myPid() + ""
            val reader = BufferedReader(FileReader(File(path)))
            // Only the first line is read, and trim drops every character up to ' '; a null first
            // line throws, which the catch turns into null.
            val line = reader.readLine().trim { it <= ' ' }
            reader.close()
            if (!TextUtils.isEmpty(line)) line else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    
    /**
     * 通过反射获取进程名
     */
    private fun getProcessNameByReflection(): String? {
        return try {
            val classLoader = Application::class.java.classLoader
            val method = Class.forName("", false, classLoader).getDeclaredMethod("")
            method.isAccessible = true
            // Invoked with a null receiver, so the target must be static; a non-String result
            // becomes null, and catching Throwable also covers reflection errors.
            val result = method.invoke(null)
            if (result is String) result else null
        } catch (e: Throwable) {
            null
        }
    }
}
