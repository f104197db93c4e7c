package cn.m4399.recharge.model;

import org.json.JSONObject;

/**
 * One coupon as the coupon server lists it: its value (money), the range of recharges it serves
 * (min to max), the game it belongs to, its status ("normal", "overdue", "locked", ...) and the
 * date it is valid until.
 */
public class Coupon {
    private final String serial;
    private final String name;
    private final int money;
    private final int min;
    private final int max;
    private final String gameKey;
    private final String status;
    private final String expireDate;
    private boolean received;

    public Coupon(JSONObject json) {
        serial = json.optString("serial");
        name = json.optString("name");
        money = json.optInt("money");
        min = json.optInt("min");
        max = json.optInt("max");
        gameKey = json.optString("game_key");
        status = json.optString("status");
        expireDate = json.optString("expire");
    }

    public String getSerial() {
        return serial;
    }

    public String getName() {
        return name;
    }

    public int getMoney() {
        return money;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public String getGameKey() {
        return gameKey;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public boolean isNormal() {
        return "normal".equals(status);
    }

    public boolean isOverdue() {
        return "overdue".equals(status);
    }

    public boolean isLocked() {
        return "locked".equals(status);
    }

    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }
}
