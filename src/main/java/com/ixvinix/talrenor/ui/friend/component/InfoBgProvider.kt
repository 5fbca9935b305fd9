/*
 * Lets an implementer supply the image resource id for an info background.
 */
package com.ixvinix.talrenor.ui.friend.component

interface InfoBgProvider {
	
	fun provideImageResourceId(): Int
	
}
