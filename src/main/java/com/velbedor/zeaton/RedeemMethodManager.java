/*
 * Holds the shared static list of redeem methods that the redeem grid reads.
 */
package com.velbedor.zeaton;

import java.util.ArrayList;
import java.util.List;

public class RedeemMethodManager {
    public static List<RedeemMethod> redeemMethods = new ArrayList<>();
}
