/*
 * Ten-second countdown started by a GattTimeoutThread. While it ticks, the owner's device is
 * flagged as timing. On expiry, a device still discovering or enabling moves to the reconnect
 * state, then the listener is told and the owner thread quits.
 */
package app.ble;

import android.os.CountDownTimer;

public final class ConnectionTimeoutTimer extends CountDownTimer {
    public final GattTimeoutThread owner;

    public ConnectionTimeoutTimer(GattTimeoutThread owner) {
        super(10000L, 1000L);
        this.owner = owner;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        owner.device.timerRunning = true;
    }

    @Override
    public final void onFinish() {
        owner.device.timerRunning = false;
        String label = owner.label;
        if (label.equals("discoverServicesListener") && owner.device.state == OtaManager.STATE_DISCOVERING) {
            OtaManager.handleStateChange(owner.device.address, OtaManager.STATE_RECONNECT, 1, "重新连接");
        } else if (label.equals("enableListener") && owner.device.state == OtaManager.STATE_ENABLING) {
            OtaManager.handleStateChange(owner.device.address, OtaManager.STATE_RECONNECT, 1, "重新连接");
        }
        // Runs whatever the label or state, passing 0 for both status and new state.
        owner.listener.onConnectionStateChange(owner.gatt, 0, 0);
        owner.quit();
    }
}
