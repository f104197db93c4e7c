package cn.m4399.operate.core;

import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.platform.FNConfig4399Hezi;

import java.util.Observable;

/**
 * The box platform's shared state: the game's info and the countdown of the coupon that waits to
 * be claimed. The countdown's observers get the seconds left, once a second on the main thread,
 * down to 0.
 */
public class OperateContext {
    private static final OperateContext INSTANCE = new OperateContext();

    private final GameInfo gameInfo = new GameInfo();
    private final Countdown countdown = new Countdown();

    public static OperateContext getInstance() {
        return INSTANCE;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public Observable getObservable() {
        return countdown;
    }

    /** Starts the countdown again from the given seconds; 0 or less stops it. */
    public void startCountdown(int seconds) {
        countdown.start(seconds);
    }

    public static class GameInfo {
        /** The game's key is the platform setting FNConfig4399Hezi.gameKey. */
        public String getGameKey() {
            return FNConfig4399Hezi.gameKey;
        }
    }

    private static class Countdown extends Observable implements Runnable {
        private Handler handler;
        private int remain;

        synchronized void start(int seconds) {
            if (handler != null) {
                handler.removeCallbacks(this);
            }
            handler = new Handler(Looper.getMainLooper());
            remain = seconds;
            if (remain > 0) {
                handler.postDelayed(this, 1000);
            }
        }

        @Override
        public void run() {
            remain--;
            setChanged();
            notifyObservers(remain);
            if (remain > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    }
}
