package com.velbedor.zeaton;

/**
 * One payout choice of the redeem grid, as the app server's settings answer lists it. cash is in
 * dollars.
 */
public class RedeemMethod {

    private String name;
    private String desc;
    private int cash;
    private String icon;

    public RedeemMethod(String name, String desc, int cash, String icon){
        this.name = name;
        this.desc = desc;
        this.cash = cash;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getCash() {
        return cash;
    }

    public String getIcon() {
        return icon;
    }
}
