// Stand-in for the WebRTC native engine (libjingle_peerconnection_so of io.github.webrtc-sdk:android,
// whose Java classes are on the class path but whose native library cannot load on this host, e.g.
// Robolectric). WebRtcManager makes its peer connection factory and capturers here when
// WebRtcEngine.isNative is false. Nothing is encoded, sent or received: a peer connection answers
// createOffer/createAnswer with a plain SDP, reports the descriptions as set, and on the remote
// description reports a remote stream (one audio and one video track) to its observer. Tracks keep
// their enabled state and sinks; a video source hands the frames its capturer delivers (none from
// these capturers) to its processor or to its tracks' sinks. EglBase and SurfaceTextureHelper get
// GL-less stand-ins (the renderers skip their GL setup in CustomSurfaceViewRenderer). It lives in package org.webrtc because
// the library's classes can only be extended from there.
package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds the engine's objects without the native library: each subclass hands its base class a
 * fresh number from the shared counter where the library passes a native pointer, and overrides
 * the methods that would call native code.
 */
public final class StandInEngine {
    /** Every stand-in object gets its own non-zero handle, as the library's objects need one. */
    private static final AtomicLong handles = new AtomicLong(1);

    private StandInEngine() {
    }

    /** A peer connection factory that makes the stand-ins below. */
    public static PeerConnectionFactory createPeerConnectionFactory(Context context) {
        ContextUtils.initialize(context.getApplicationContext());
        // The factory's constructor asks whether the native library was loaded; the stand-in
        // answers for it.
        NativeLibrary.initialize(name -> true, "jingle_peerconnection_so");
        return new Factory();
    }

    public static CameraVideoCapturer createCameraCapturer(boolean isFront) {
        return new CameraCapturer(isFront);
    }

    public static ScreenCapturerAndroid createScreenCapturer(Intent data, MediaProjection.Callback callback) {
        return new ScreenCapturer(data, callback);
    }

    /** An EGL context holder with no GL behind it (renderers skip their GL setup without the engine). */
    public static EglBase createEglBase() {
        return new StandInEglBase();
    }

    /**
     * A SurfaceTextureHelper with no GL texture: it only owns its thread's handler (which the
     * virtual background posts its work to). It is built without its constructor, which needs GL,
     * and is marked as holding a frame so that dispose() leaves the missing texture alone.
     */
    public static SurfaceTextureHelper createSurfaceTextureHelper(String threadName) {
        try {
            java.lang.reflect.Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object unsafe = unsafeField.get(null);
            SurfaceTextureHelper helper = (SurfaceTextureHelper) unsafe.getClass()
                    .getMethod("allocateInstance", Class.class).invoke(unsafe, SurfaceTextureHelper.class);
            android.os.HandlerThread thread = new android.os.HandlerThread(threadName);
            thread.setDaemon(true);
            thread.start();
            set(helper, "handler", new android.os.Handler(thread.getLooper()));
            set(helper, "isTextureInUse", true);
            return helper;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object target, String field, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    static final class StandInEglBase implements EglBase {
        /**
         * Each call of getNativeEglContext gives a new number, whereas the library's context keeps
         * one handle for its life.
         */
        private final EglBase.Context context = () -> handles.getAndIncrement();

        @Override public void createSurface(android.view.Surface surface) { }
        @Override public void createSurface(android.graphics.SurfaceTexture surfaceTexture) { }
        @Override public void createDummyPbufferSurface() { }
        @Override public void createPbufferSurface(int width, int height) { }
        @Override public EglBase.Context getEglBaseContext() { return context; }
        /**
         * hasSurface stays false and the size stays 0 even after createSurface, where the
         * library's EglBase reports the surface it made.
         */
        @Override public boolean hasSurface() { return false; }
        @Override public int surfaceWidth() { return 0; }
        @Override public int surfaceHeight() { return 0; }
        @Override public void releaseSurface() { }
        @Override public void release() { }
        @Override public void makeCurrent() { }
        @Override public void detachCurrent() { }
        @Override public void swapBuffers() { }
        @Override public void swapBuffers(long presentationTimeStampNs) { }
    }

    static final class Factory extends PeerConnectionFactory {
        Factory() {
            super(handles.getAndIncrement());
        }

        @Override
        public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
            // The configuration and constraints are ignored, where the library's factory builds
            // the connection from them.
            return new Connection(observer);
        }

        @Override
        public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, MediaConstraints constraints, PeerConnection.Observer observer) {
            return new Connection(observer);
        }

        @Override
        public MediaStream createLocalMediaStream(String label) {
            return new Stream(label);
        }

        @Override
        public AudioSource createAudioSource(MediaConstraints constraints) {
            return new StandInAudioSource();
        }

        @Override
        public AudioTrack createAudioTrack(String id, AudioSource source) {
            return new StandInAudioTrack(id);
        }

        @Override
        public VideoSource createVideoSource(boolean isScreencast) {
            return new StandInVideoSource();
        }

        @Override
        public VideoSource createVideoSource(boolean isScreencast, boolean alignTimestamps) {
            return new StandInVideoSource();
        }

        @Override
        public VideoTrack createVideoTrack(String id, VideoSource source) {
            StandInVideoTrack track = new StandInVideoTrack(id);
            if (source instanceof StandInVideoSource) {
                ((StandInVideoSource) source).tracks.add(track);
            }
            return track;
        }

        @Override
        public void dispose() {
        }
    }

    static final class Connection extends PeerConnection {
        private final PeerConnection.Observer observer;
        private final List<MediaStream> localStreams = new ArrayList<>();
        private final List<IceCandidate> remoteCandidates = new ArrayList<>();
        private SessionDescription localDescription;
        private SessionDescription remoteDescription;
        private boolean closed;

        Connection(PeerConnection.Observer observer) {
            super(handles.getAndIncrement());
            this.observer = observer;
        }

        private String sdp(String origin) {
            StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(origin).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
            for (MediaStream stream : localStreams) {
                for (AudioTrack track : stream.audioTracks) {
                    sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=msid:").append(stream.getId()).append(' ').append(track.id()).append("\r\n");
                }
                for (VideoTrack track : stream.videoTracks) {
                    sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=msid:").append(stream.getId()).append(' ').append(track.id()).append("\r\n");
                }
            }
            return sdp.toString();
        }

        @Override
        public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
            if (closed) {
                sdpObserver.onCreateFailure("closed");
                return;
            }
            // The observer is called at once on the calling thread, while the library answers
            // asynchronously on its signaling thread.
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp("offer")));
        }

        @Override
        public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
            if (closed || remoteDescription == null) {
                sdpObserver.onCreateFailure("no remote offer");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp("answer")));
        }

        @Override
        public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
            if (closed || sdp == null) {
                sdpObserver.onSetFailure("no description");
                return;
            }
            localDescription = sdp;
            sdpObserver.onSetSuccess();
        }

        @Override
        public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
            if (closed || sdp == null) {
                sdpObserver.onSetFailure("no description");
                return;
            }
            // Only the first remote description yields a stream and CONNECTED, and always one
            // audio and one video track, where the library derives streams from the description's
            // media sections and the state from connectivity checks.
            boolean first = remoteDescription == null;
            remoteDescription = sdp;
            if (first) {
                // The remote side's media arrive with its description.
                Stream remote = new Stream("remote" + handles.getAndIncrement());
                remote.addTrack(new StandInAudioTrack(remote.getId() + "a0"));
                remote.addTrack(new StandInVideoTrack(remote.getId() + "v0"));
                observer.onAddStream(remote);
                observer.onIceConnectionChange(IceConnectionState.CONNECTED);
            }
            sdpObserver.onSetSuccess();
        }

        @Override
        public SessionDescription getLocalDescription() {
            return localDescription;
        }

        @Override
        public SessionDescription getRemoteDescription() {
            return remoteDescription;
        }

        @Override
        public boolean addIceCandidate(IceCandidate candidate) {
            if (closed || remoteDescription == null) {
                return false;
            }
            // Candidates are only kept; no connectivity check follows, unlike the library.
            remoteCandidates.add(candidate);
            return true;
        }

        @Override
        public boolean addStream(MediaStream stream) {
            localStreams.add(stream);
            return true;
        }

        @Override
        public void removeStream(MediaStream stream) {
            localStreams.remove(stream);
        }

        @Override
        public List<RtpSender> getSenders() {
            // Always empty, where the library lists the connection's senders.
            return new ArrayList<>();
        }

        @Override
        public SignalingState signalingState() {
            if (closed) {
                return SignalingState.CLOSED;
            }
            if (localDescription != null && remoteDescription != null) {
                return SignalingState.STABLE;
            }
            if (localDescription != null) {
                return SignalingState.HAVE_LOCAL_OFFER;
            }
            return remoteDescription != null ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE;
        }

        @Override
        public void close() {
            closed = true;
        }

        @Override
        public void dispose() {
            closed = true;
            localStreams.clear();
        }
    }

    static final class Stream extends MediaStream {
        private final String id;

        Stream(String id) {
            super(handles.getAndIncrement());
            this.id = id;
        }

        @Override
        public boolean addTrack(AudioTrack track) {
            return audioTracks.add(track);
        }

        @Override
        public boolean addTrack(VideoTrack track) {
            return videoTracks.add(track);
        }

        @Override
        public boolean removeTrack(AudioTrack track) {
            return audioTracks.remove(track);
        }

        @Override
        public boolean removeTrack(VideoTrack track) {
            return videoTracks.remove(track);
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public void dispose() {
            // Only empties the lists, where the library's dispose also disposes each track and
            // frees the native stream.
            audioTracks.clear();
            videoTracks.clear();
        }
    }

    static final class StandInAudioSource extends AudioSource {
        StandInAudioSource() {
            super(handles.getAndIncrement());
        }

        @Override
        public void dispose() {
        }
    }

    static final class StandInVideoSource extends VideoSource {
        final List<StandInVideoTrack> tracks = new CopyOnWriteArrayList<>();
        private VideoProcessor processor;
        private boolean capturing;

        private final CapturerObserver observer = new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
                capturing = success;
            }

            @Override
            public void onCapturerStopped() {
                capturing = false;
            }

            @Override
            public void onFrameCaptured(VideoFrame frame) {
                VideoProcessor current = processor;
                if (current != null) {
                    current.onFrameCaptured(frame);
                } else {
                    deliver(frame);
                }
            }
        };

        StandInVideoSource() {
            super(handles.getAndIncrement());
        }

        void deliver(VideoFrame frame) {
            for (StandInVideoTrack track : tracks) {
                track.deliver(frame);
            }
        }

        @Override
        public CapturerObserver getCapturerObserver() {
            return observer;
        }

        @Override
        public void setVideoProcessor(VideoProcessor newProcessor) {
            if (processor != null) {
                processor.setSink(null);
                if (capturing) {
                    processor.onCapturerStopped();
                }
            }
            processor = newProcessor;
            if (newProcessor != null) {
                newProcessor.setSink(this::deliver);
                if (capturing) {
                    newProcessor.onCapturerStarted(true);
                }
            }
        }

        @Override
        public void adaptOutputFormat(int width, int height, int fps) {
        }

        @Override
        public void setIsScreencast(boolean isScreencast) {
        }

        @Override
        public void dispose() {
            setVideoProcessor(null);
            tracks.clear();
        }
    }

    static final class StandInAudioTrack extends AudioTrack {
        private final String id;
        private boolean enabled = true;

        StandInAudioTrack(String id) {
            super(handles.getAndIncrement());
            this.id = id;
        }

        @Override
        public String id() {
            return id;
        }

        @Override
        public String kind() {
            return AUDIO_TRACK_KIND;
        }

        @Override
        public boolean enabled() {
            return enabled;
        }

        @Override
        public boolean setEnabled(boolean enable) {
            enabled = enable;
            return true;
        }

        @Override
        public void setVolume(double volume) {
        }

        @Override
        public void dispose() {
        }
    }

    static final class StandInVideoTrack extends VideoTrack {
        private final String id;
        private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
        private boolean enabled = true;

        StandInVideoTrack(String id) {
            super(handles.getAndIncrement());
            this.id = id;
        }

        void deliver(VideoFrame frame) {
            // A disabled track passes nothing to its sinks, while the library's disabled track
            // sends black frames.
            if (!enabled) {
                return;
            }
            for (VideoSink sink : sinks) {
                sink.onFrame(frame);
            }
        }

        @Override
        public String id() {
            return id;
        }

        @Override
        public String kind() {
            return VIDEO_TRACK_KIND;
        }

        @Override
        public boolean enabled() {
            return enabled;
        }

        @Override
        public boolean setEnabled(boolean enable) {
            enabled = enable;
            return true;
        }

        @Override
        public void addSink(VideoSink sink) {
            // A null sink is silently skipped here, where the library's addSink throws
            // IllegalArgumentException.
            if (sink != null && !sinks.contains(sink)) {
                sinks.add(sink);
            }
        }

        @Override
        public void removeSink(VideoSink sink) {
            sinks.remove(sink);
        }

        @Override
        public void dispose() {
            sinks.clear();
        }
    }

    /** A camera with no picture: it reports starting and stopping, and switching facing. */
    static final class CameraCapturer implements CameraVideoCapturer {
        private boolean isFront;
        private CapturerObserver observer;
        private boolean capturing;

        CameraCapturer(boolean isFront) {
            this.isFront = isFront;
        }

        @Override
        public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
            observer = capturerObserver;
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            capturing = true;
            if (observer != null) {
                observer.onCapturerStarted(true);
            }
        }

        @Override
        public void stopCapture() {
            if (capturing && observer != null) {
                observer.onCapturerStopped();
            }
            capturing = false;
        }

        @Override
        public void changeCaptureFormat(int width, int height, int framerate) {
        }

        @Override
        public void dispose() {
            observer = null;
        }

        @Override
        public boolean isScreencast() {
            return false;
        }

        @Override
        public void switchCamera(CameraSwitchHandler handler) {
            // Always flips and reports success, where the library's capturer reports an error
            // through the handler when there is no other camera.
            isFront = !isFront;
            if (handler != null) {
                handler.onCameraSwitchDone(isFront);
            }
        }

        @Override
        public void switchCamera(CameraSwitchHandler handler, String cameraName) {
            // The camera name is ignored; only the facing flips.
            switchCamera(handler);
        }
    }

    /** A screen capture with no picture: it reports starting and stopping. */
    static final class ScreenCapturer extends ScreenCapturerAndroid {
        private CapturerObserver observer;
        private boolean capturing;

        ScreenCapturer(Intent data, MediaProjection.Callback callback) {
            super(data, callback);
        }

        @Override
        public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
            observer = capturerObserver;
        }

        @Override
        public synchronized void startCapture(int width, int height, int framerate) {
            capturing = true;
            if (observer != null) {
                observer.onCapturerStarted(true);
            }
        }

        @Override
        public synchronized void stopCapture() {
            if (capturing && observer != null) {
                observer.onCapturerStopped();
            }
            capturing = false;
        }

        @Override
        public synchronized void changeCaptureFormat(int width, int height, int framerate) {
        }

        @Override
        public synchronized void dispose() {
            observer = null;
        }

        @Override
        public MediaProjection getMediaProjection() {
            // Always null, where the library's capturer returns its MediaProjection once capture
            // has started.
            return null;
        }
    }
}
