/*
 * Flag holder written only through its setters and read only through toString, since it has no
 * getters; each flag stays false until set.
 */
package com.lm.sdk.mode;

/**
 * Gesture functions the ring reports as supported.
 */
public class GestureSupport {
    private boolean gestureModeSupport; //Gesture mode support
    private boolean photograph; //Photograph
    private boolean shortVideo; //Short video
    private boolean music; //Music
    private boolean snapFingers; //Snap fingers

    /**
     * Each setter overwrites one flag and touches no other, so flags can be set in any order.
     */
    public void setGestureModeSupport(boolean gestureModeSupport) {
        this.gestureModeSupport = gestureModeSupport;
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

    public void setSnapFingers(boolean snapFingers) {
        this.snapFingers = snapFingers;
    }

    @Override
    public String toString() {
        // Prints all five flags in declaration order, for example
        // GestureSupport{gestureModeSupport=true, photograph=false, shortVideo=false, music=true,
        // snapFingers=false}.
        return "GestureSupport{" +
                "gestureModeSupport=" + gestureModeSupport +
                ", photograph=" + photograph +
                ", shortVideo=" + shortVideo +
                ", music=" + music +
                ", snapFingers=" + snapFingers +
                '}';
    }
}
