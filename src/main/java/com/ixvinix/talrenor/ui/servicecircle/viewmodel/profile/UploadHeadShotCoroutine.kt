/*
 * Crops the current headshot and writes small and big resized copies to per-celebrity file paths.
 * It then Base64-encodes both files and sends them in one upload call, reporting through
 * _editHeadShotState. The state moves from Loading to NoBitmap, Success or Fail. Any bitmaps
 * created along the way are recycled in finally, whatever the outcome. A missing id, context or
 * either file path returns before Loading is emitted.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile

import android.graphics.Bitmap
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityProfileFragmentViewModel.EditHeadShotState
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityProfileFragmentViewModel.HeadshotType
import files.FileUtils
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import org.json.JSONObject

suspend fun CelebrityProfileFragmentViewModel.uploadHeadShotCoroutine(
        celebrityId: String?){
        if(celebrityId.isNullOrEmpty()) return
        val context = appContextRef.get() ?: return
        // Both paths are resolved before Loading is emitted. If either is null, the function
        // returns and no state change occurs.
        val smallFile = FileUtils.getSmallHeadShotPath(context,celebrityId) ?: return
        val bigFile = FileUtils.getBigHeadShotPath(context,celebrityId) ?: return
        // These are declared outside try as nullable so finally can recycle whichever bitmaps
        // exist at the point of failure. Bitmaps never reached are passed to recycleBitmap as
        // null.
        var croppedBitmap: Bitmap? = null
        var savedSmallBitmap:Bitmap? = null
        var savedBigBitmap:Bitmap? = null
        _editHeadShotState.emit(EditHeadShotState.Loading)
        try {
            croppedBitmap = getCroppedHeadShot(context) //裁剪

            if (croppedBitmap == null) {
                // Returning here still runs the finally block, where all three values are passed
                // to recycleBitmap.
                _editHeadShotState.emit(EditHeadShotState.NoBitmap)
                return
            }

            savedSmallBitmap = resizeAndSave(croppedBitmap,HeadshotType.Small(smallFile))  //儲存

            savedBigBitmap = resizeAndSave(croppedBitmap,HeadshotType.Big(bigFile))  //儲存

            // Encoding reads the files that resizeAndSave wrote, so both saves must finish first.
            // The big file goes before the small one in the upload arguments.
            val bigFileBase64 =  ImageFileUtil.encodeFileBase64(bigFile)  //編碼

            val fileBase64 =  ImageFileUtil.encodeFileBase64(smallFile)  //編碼


            val apiReturn = ServiceCircleApiProcessor.uploadHeadShot(context, celebrityId, bigFileBase64, fileBase64)  //api
            // A null or empty response emits Fail.
            if (!apiReturn.isNullOrEmpty()) {
                val json = JSONObject(apiReturn)
                val apiResult = ApiResult(json.optString("result"), json.optString("text"))
                // Any non-success response, including one with no result field, ends as Fail.
                // Unlike the status save, this Fail carries no server text.
                if (apiResult.isSuccess())
                    _editHeadShotState.emit(EditHeadShotState.Success)
                else
                    _editHeadShotState.emit(EditHeadShotState.Fail)
            } else {
                _editHeadShotState.emit(EditHeadShotState.Fail)
            }
        }catch (e:Exception){
            _editHeadShotState.emit(EditHeadShotState.Fail)
        }finally {
            ImageFileUtil.recycleBitmap(croppedBitmap)
            ImageFileUtil.recycleBitmap(savedSmallBitmap)
            ImageFileUtil.recycleBitmap(savedBigBitmap)
        }

}
