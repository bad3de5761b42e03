package com.galnovik.fivesmart.modules.device.add.weight;

/**
 * Countdown used by the add-device screens. It is the platform timer under this package's name:
 * start() ticks every countDownInterval ms through onTick and ends with onFinish.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
