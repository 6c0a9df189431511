/*
 * Identifier constants; MainActivity.init passes ID and ChnneID to jsingle.init.
 */
package com.elbevo.giveitup3.tx;

public class SDKConstant {
    public static final String ID="gamegsapp054";
    //渠道ID
    public static final String ChnneID="gamegsappch009";
    public static final String TDAppID="";
    public static final String AdtrackingId="";
}
