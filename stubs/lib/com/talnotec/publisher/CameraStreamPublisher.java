// Stand-in for the artist's camera and stream publisher (a device with an RTMP encoder; no SDK for it is in the
// app and none runs on the JVM): it captures nothing and sends nothing, it only records what the app asks of it -
// publishing start/stop with the ingest URL, microphone mute, torch and which camera faces the artist.
package com.talnotec.publisher;

public class CameraStreamPublisher {
    private String publishUrl;
    private boolean publishing;
    private boolean muted;
    private boolean torchOn;
    private boolean frontCamera = true;

    public void startPublishing(String url) {
        publishUrl = url;
        publishing = true;
    }

    public void stopPublishing() {
        publishing = false;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public String getPublishUrl() {
        return publishUrl;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setTorchOn(boolean torchOn) {
        this.torchOn = torchOn;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }
}
