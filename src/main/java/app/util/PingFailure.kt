/*
 * Reports a failed ping as a CommandBase, holding the target domain and an error text.
 */
package app.util

data class Fail(val domain:String, val error:String):CommandBase()
