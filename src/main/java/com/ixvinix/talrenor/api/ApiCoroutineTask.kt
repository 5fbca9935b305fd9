package com.ixvinix.talrenor.api

import android.app.ProgressDialog
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.chatroom.history.ApiCallback
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.global.component.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The coroutine form of ApiAsyncTask: runs a method of an ApiProcessor by name on an IO thread
 * and reports the outcome to callBack. The method must be public with the signature
 * (Context, ArrayList, ArrayList) and return the result code: 0 success, 619 not reported, any
 * other an error.
 */
class ApiCoroutineTask @JvmOverloads constructor(
    val processorClass: Class<out ApiProcessor>,
    val message: String?,
    val callBack: ApiCallback?,
    val showProgress: Boolean,
    val extraParam: String? = null,
) {
    @JvmOverloads
    constructor(message: String?, callBack: ApiCallback?, showProgress: Boolean, extraParam: String? = null) :
        this(ApiProcessor::class.java, message, callBack, showProgress, extraParam)

    /** params starts with the method name, then extraParam; results starts with the name. */
    val params = ArrayList<String>(3)
    val results = ArrayList<String>(3)
    private var progressDialog: ProgressDialog? = null

    /**
     * Runs the call for owner, a Fragment, an Activity or another Context: in the owner's
     * lifecycle scope when it has one, so the results are dropped once it is destroyed.
     */
    fun execute(owner: Any, methodName: String): Job {
        val context: Context = if (owner is Fragment) owner.requireContext() else owner as Context
        val scope: CoroutineScope = when (owner) {
            is Fragment -> owner.lifecycleScope
            is LifecycleOwner -> owner.lifecycleScope
            else -> MainScope()
        }
        return scope.launch {
            onPreExecute(context)
            try {
                val result = withContext(Dispatchers.IO) { doInBackground(context.applicationContext, methodName) }
                onPostExecute(context, result)
            } finally {
                progressDialog?.let { if (it.isShowing) it.dismiss() }
            }
        }
    }

    fun onPreExecute(context: Context) {
        if (showProgress) {
            progressDialog = ProgressDialog(context).apply {
                setMessage(message)
                setCancelable(false)
                show()
            }
        }
    }

    fun doInBackground(context: Context, methodName: String): Int? {
        try {
            params.clear()
            results.clear()
            params.add(methodName)
            if (extraParam != null) params.add(extraParam)
            results.add(methodName)
            val method = processorClass.getMethod(methodName, Context::class.java, ArrayList::class.java, ArrayList::class.java)
            val result = method.invoke(processorClass.getDeclaredConstructor().newInstance(), context, params, results) as Int?
            if (result == 0) callBack?.doInBackground(result, params)
            return result
        } catch (e: Exception) {
            LogUtil.logException(e)
            return null
        }
    }

    fun onPostExecute(context: Context, result: Int?) {
        progressDialog?.let { if (it.isShowing) it.dismiss() }
        try {
            when (result) {
                0 -> callBack?.onSuccess(params)
                619 -> {}
                null -> callBack?.onError(999998, results)
                else -> callBack?.onError(result, results)
            }
        } catch (e: Exception) {
            LogUtil.logException(e)
        }
    }
}
