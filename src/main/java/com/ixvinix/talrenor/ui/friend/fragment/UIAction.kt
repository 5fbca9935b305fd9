/*
 * A closed set of three click actions, each a singleton object without data.
 */
package com.ixvinix.talrenor.ui.friend.fragment

internal sealed class UIAction private constructor() {
    object OnClickSave : UIAction()

    object OnClickReload : UIAction()

    object OnClickShare: UIAction()
}
