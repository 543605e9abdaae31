/*
 * Flag holder written only through its setters and read only through toString, because it has no
 * getters; every flag starts false.
 */
package com.lm.sdk.mode;

/**
 * Touch functions the ring reports as supported.
 */
public class TouchSupport {
    private boolean touchModeSupport; //Touch mode support
    private boolean photograph; //Photograph
    private boolean shortVideo; //Short video
    private boolean music; //Music
    private boolean audio; //Audio

    /**
     * Each setter replaces one flag and leaves the other four alone, so any order of calls gives
     * the same result.
     */
    public void setTouchModeSupport(boolean touchModeSupport) {
        this.touchModeSupport = touchModeSupport;
    }

    public void setPhotograph(boolean photograph) {
        this.photograph = photograph;
    }

    public void setShortVideo(boolean shortVideo) {
        this.shortVideo = shortVideo;
    }

    public void setMusic(boolean music) {
        this.music = music;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    @Override
    public String toString() {
        // Prints the five flags in declaration order, for example
        // TouchSupport{touchModeSupport=true, photograph=false, shortVideo=false, music=false,
        // audio=true}.
        return "TouchSupport{" +
                "touchModeSupport=" + touchModeSupport +
                ", photograph=" + photograph +
                ", shortVideo=" + shortVideo +
                ", music=" + music +
                ", audio=" + audio +
                '}';
    }
}
