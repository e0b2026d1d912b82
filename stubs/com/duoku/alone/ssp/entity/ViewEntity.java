package com.duoku.alone.ssp.entity;

/**
 * Stand-in for the DuoKu (Baidu) ad request. The placeholder ads need only the seat id; the
 * other settings are accepted and ignored.
 */
public class ViewEntity {
    private String seatId;

    /**
     * Ignored: the kind of ad follows from the SDK method that is called.
     */
    public void setType(int type) {
    }

    /**
     * Ignored: the banner goes wherever its container is.
     */
    public void setPostion(int position) {
    }

    /**
     * Ignored: the placeholder looks the same in every orientation.
     */
    public void setDirection(int direction) {
    }

    /**
     * The ad seat id. Null or empty makes every call with this entity fail.
     */
    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public String getSeatId() {
        return seatId;
    }
}
