/*
 * Reports a finished ping's statistics for a domain as a CommandBase: packet counts, loss rate and
 * min/avg/max/mdev round-trip times.
 */
package app.util

data class Finish(
    val domain:String,
    val transmitted:Int,
    val received:Int,
    val lossRate:Int,
    val min:Float,
    val avg:Float,
    val max:Float,
    val mdev:Float
):CommandBase()
