package app.background2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.account.MemberManager
import com.google.zxing.BarcodeFormat
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftCardViewModel
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftCodeViewModel
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftPurchaseInfoViewModel
import com.journeyapps.barcodescanner.BarcodeEncoder
import files.FileUtils
import java.io.File

/**
 * Background loads of the gift screens, one body per kind (the shrinker had merged them into one
 * class): the stored gift card picture of a serial number (GiftCardViewModel), the barcode or QR
 * code of a serial number (GiftCodeViewModel), the receiver of a purchase (GiftPurchaseInfoViewModel,
 * kind 7). Each posts its result to the view model's LiveData.
 */
class SuspendTask private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val viewModel: Any
) {

    constructor(serialNo: String?, context: Context, viewModel: GiftCardViewModel) :
        this(KIND_GIFT_CARD, serialNo, context, viewModel)

    constructor(serialNo: String?, format: BarcodeFormat?, viewModel: GiftCodeViewModel) :
        this(KIND_GIFT_CODE, serialNo, format, viewModel)

    constructor(context: Context, userId: String, viewModel: GiftPurchaseInfoViewModel, kind: Int) :
        this(kind, context, userId, viewModel)

    fun invoke() = run()

    fun run() {
        when (kind) {
            KIND_GIFT_CARD -> {
                // The card picture is the file stored under the serial number; none gives no post.
                val path = FileUtils.getFilePath(second as Context, first as String?)
                val file = File(path)
                if (file.exists() && file.length() > 0) {
                    (viewModel as GiftCardViewModel).cardBitmap.postValue(BitmapFactory.decodeFile(path))
                }
            }

            KIND_GIFT_CODE -> {
                val format = second as BarcodeFormat?
                // A null or unencodable serial number posts null, which clears the code image.
                val bitmap: Bitmap? = try {
                    if (format == BarcodeFormat.QR_CODE) {
                        BarcodeEncoder().encodeBitmap(first as String?, format, QR_SIZE, QR_SIZE)
                    } else {
                        BarcodeEncoder().encodeBitmap(first as String?, format, BAR_WIDTH, BAR_HEIGHT)
                    }
                } catch (e: Exception) {
                    null
                }
                (viewModel as GiftCodeViewModel).bitmap.postValue(bitmap)
            }

            else -> {
                val member = MemberManager.getInstance().getMember(first as Context, second as String?)
                (viewModel as GiftPurchaseInfoViewModel).memberData.postValue(member)
            }
        }
    }

    companion object {
        private const val KIND_GIFT_CARD = 0
        private const val KIND_GIFT_CODE = 1
        private const val QR_SIZE = 600
        private const val BAR_WIDTH = 800
        private const val BAR_HEIGHT = 240
    }
}
