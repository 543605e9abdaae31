/*
 * Shows short or long toasts through one shared slot: every public show call funnels into show,
 * which cancels any toast still on screen before making the new one, so rapid calls replace
 * messages instead of queueing them.
 */
package com.privorix.ringvo.utils

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Toast工具类
 */
object ToastUtils {
    
    /**
     * Most recent toast, kept so the next show or cancel can dismiss it; null before the first
     * show and after cancel.
     */
    private var toast: Toast? = null
    
    /**
     * 显示短时间Toast
     */
    fun showShort(context: Context?, message: String?) {
        // A null context or null or empty text shows nothing and leaves the current toast on
        // screen.
        if (context == null || message.isNullOrEmpty()) return
        show(context, message, Toast.LENGTH_SHORT)
    }
    
    /**
     * 显示短时间Toast
     */
    fun showShort(context: Context?, @StringRes messageResId: Int) {
        if (context == null) return
        // getString runs outside show's try block, so an unknown resource id throws to the caller.
        val message = context.getString(messageResId)
        show(context, message, Toast.LENGTH_SHORT)
    }
    
    /**
     * 显示长时间Toast
     */
    fun showLong(context: Context?, message: String?) {
        if (context == null || message.isNullOrEmpty()) return
        show(context, message, Toast.LENGTH_LONG)
    }
    
    /**
     * 显示长时间Toast
     */
    fun showLong(context: Context?, @StringRes messageResId: Int) {
        if (context == null) return
        val message = context.getString(messageResId)
        show(context, message, Toast.LENGTH_LONG)
    }
    
    /**
     * 显示Toast
     */
    @SuppressLint("WrongConstant")
    private fun show(context: Context, message: String, duration: Int) {
        // The toast is built from the application context, so the kept reference does not point at
        // the caller's context.
        try {
            // 取消之前的Toast
            toast?.cancel()
            
            // 创建新的Toast
            toast = Toast.makeText(context.applicationContext, message, duration)
            toast?.show()
        } catch (e: Exception) {
            // Errors are only printed.
            e.printStackTrace()
        }
    }
    
    /**
     * 取消Toast
     */
    fun cancel() {
        toast?.cancel()
        // Clearing the slot makes the next show skip cancelling.
        toast = null
    }
}
