package common

import com.ixvinix.talrenor.util.DateUtils
import java.util.Date

/** The date in the given SimpleDateFormat pattern, in the device's time zone. */
fun Date.formatDate(pattern: String): String = DateUtils.format(this, pattern)
