package com.ixvinix.talrenor.ui.voip.audio

/**
 * 定義音訊輸出路由的選項。
 */
enum class AudioRouter {
    /**
     * Available output routes for call audio.
     */
    Earpiece,   // 聽筒
    Speaker,    // 擴音器
    Bluetooth   // 藍牙設備
}
