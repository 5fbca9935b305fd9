package util

/** The epoch milliseconds the given number of minutes from now. */
fun getTimeMillisAfter(minutes: Int): Long = System.currentTimeMillis() + minutes * 60L * 1000
