/*
 * Turns touch gestures and audio-route choices from a multi-member conference screen into changes
 * on its fragment, with the handler's kind deciding how the untyped value is read. For the gesture
 * kind, taps fade or toggle the tool bar, a double tap switches one renderer into full screen or
 * back, and a long press starts dragging one of four renderer slots. Any other kind reads the
 * value as an audio router and routes audio to the speaker or to Bluetooth. The handler keeps no
 * state of its own beyond the fragment and kind.
 */
package app.webrtc.listener

import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.voip.audio.AudioRouter
import com.ixvinix.talrenor.ui.webrtc.component.TouchMoveGesture
import com.ixvinix.talrenor.ui.webrtc.fragment.MultiMemberConferenceFragment

/**
 * Implementing (Any?) -> Unit lets one instance be passed wherever a callback taking a single
 * value is expected.
 */
class MultiMemberConferenceEventHandler : (Any?) -> Unit {

    @JvmField
    val kind: Int

    @JvmField
    val fragment: MultiMemberConferenceFragment

    constructor(fragment: MultiMemberConferenceFragment, kind: Int) {
        this.kind = kind
        this.fragment = fragment
    }

    override fun invoke(value: Any?) {
        when (kind) {

            Kind.GESTURE -> {
                // The unchecked cast throws if the value is null or not a Gesture, so callers must
                // pair the gesture kind with gesture values.
                val gesture = value as TouchMoveGesture.Gesture

                when (gesture) {
                    is TouchMoveGesture.Gesture.TouchDown -> {
                        // binding!! throws if the fragment's view is already gone when a gesture
                        // arrives.
                        fragment.touchMoveGesture?.setViewShowUsingAlphaTransition(fragment.binding!!.toolContainer, true)
                    }
                    is TouchMoveGesture.Gesture.TouchUpTimeOut -> {
                        fragment.touchMoveGesture?.setViewShowUsingAlphaTransition(fragment.binding!!.toolContainer, false)
                    }
                    is TouchMoveGesture.Gesture.Click -> {
                        // Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE.
                        fragment.binding!!.toolContainer.visibility =
                            if (fragment.binding!!.toolContainer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    }
                    is TouchMoveGesture.Gesture.DoubleClick -> {
                        // 雙擊事件：切換全螢幕狀態
                        val clickedView = gesture.view

                        // 找到被點擊的渲染視圖
                        val renderView: View = clickedView.findViewById<View>(R.id.renderView)!!

                        // 檢查當前是否已經有全螢幕狀態的渲染視圖
                        val hasFullScreenRenderer = fragment.isAnyRendererFullScreen()

                        // Going to full screen: the side panel is hidden, the renderer whose view
                        // was double-tapped becomes full screen, and every other renderer with a
                        // peer is hidden and, when remote, paused.
                        if (!hasFullScreenRenderer) {
                            fragment.sideBarMemberPanel?.visibility = View.GONE

                            // 當前沒有全螢幕視圖，將點擊的視圖設為全螢幕
                            fragment.getRenderers().forEach { conferenceRenderer ->

                                if (conferenceRenderer.peerInfo == null) return@forEach

                                // Renderers without a peer were skipped above, so they are neither
                                // hidden nor paused.
                                val viewRenderer = conferenceRenderer.getViewRenderer()
                                val peerInfo = conferenceRenderer.peerInfo

                                // Identity comparison against the renderView found inside the
                                // tapped view; the !! lookup throws if the tapped view has no
                                // child with that id.
                                if (renderView === viewRenderer) {
                                    // 設置這個視圖為全螢幕
                                    conferenceRenderer.isFullScreen = true

                                    // 恢復這個視頻（如果之前被暫停）
                                    fragment.resumePeerVideo(peerInfo)
                                } else {
                                    // 直接隱藏非全螢幕視圖，而不是設為不可見
                                    conferenceRenderer.setVisibility(View.GONE)

                                    // 暫停其他渲染視圖的視頻
                                    peerInfo?.let { peer ->
                                        if (!peer.isLocal()) {
                                            // The local peer's renderer is hidden but its video is
                                            // not paused.
                                            fragment.pausePeerVideo(peer)
                                        }
                                    }
                                }
                            }

                            // 禁用長按效果
                            fragment.touchMoveGesture?.enableLongPress = false
                        } else {
                            // 當前有全螢幕視圖，取消全螢幕狀態
                            if (fragment.sideBarMemberPanel?.isMemberListEmpty() == false) {
                                // A null panel gives null rather than false, so the panel is only
                                // shown when it exists and its member list is not empty.
                                fragment.sideBarMemberPanel?.visibility = View.VISIBLE
                            }

                            // 重置所有渲染器的狀態
                            fragment.resetRendererStates()

                            // 重新啟用長按效果
                            fragment.touchMoveGesture?.enableLongPress = true
                        }
                    }

                    is TouchMoveGesture.Gesture.LongClick -> {
                        // The pressed view's id is matched against the roots of the four
                        // conference slots; a view matching none of them starts no drag.
                        when (gesture.view.id) {
                            fragment.binding!!.conferenceA.root.id -> {
                                fragment.rendererA?.startDrag()
                            }

                            fragment.binding!!.conferenceB.root.id -> {
                                fragment.rendererB?.startDrag()
                            }

                            fragment.binding!!.conferenceC.root.id -> {
                                fragment.rendererC?.startDrag()
                            }

                            fragment.binding!!.conferenceD.root.id -> {
                                fragment.rendererD?.startDrag()
                            }
                        }
                    }

                    else -> {}
                }
            }

            else -> {
                // Any kind other than GESTURE reads the value as an AudioRouter, and the cast
                // throws for anything else.
                val router = value as AudioRouter

                LogUtil.d { "$router" }

                // Only Speaker routes to the speaker; every other router value routes to
                // Bluetooth.
                if (router == AudioRouter.Speaker) {
                    fragment.audioManager?.routeAudioToSpeaker()
                } else {
                    fragment.audioManager?.routeAudioToBluetooth()
                }
            }
        }
    }

    /**
     * GESTURE is the only named kind; the audio handler is built with any other value.
     */
    private object Kind {
        const val GESTURE = 0
    }
}
