/*
 * Three static trims serve as the HT screen's working copy. loadFlightArguments fills them from
 * SaveData and saveFlightArguments writes them back. The two flag getters read SaveData afresh on
 * every call.
 */
package com.belveza.yeeplane.activity.fpvHT.common;

import com.belveza.yeeplane.utils.SaveData;

/**
 * The HT screen's settings: the same stored settings SaveData reads (one store). The flight
 * arguments are the three trims, kept as trim-bar progress like SaveData's getCsbh* values.
 */
public class GlobalSettings {
    /**
     * All three are zero until loadFlightArguments runs.
     */
    public static int trimLeftRight;
    public static int trimBeforeAfter;
    public static int trimTurn;

    public static boolean isRightHandMode() {
        return SaveData.getRightHand();
    }

    public static boolean isAutoSave() {
        return SaveData.getAutoSave();
    }

    public static void loadFlightArguments() {
        trimLeftRight = SaveData.getCsbhLR();
        trimBeforeAfter = SaveData.getCsbhUD();
        trimTurn = SaveData.getCsbhSP();
    }

    public static void saveFlightArguments() {
        SaveData.setCsbhLR(trimLeftRight);
        SaveData.setCsbhUD(trimBeforeAfter);
        SaveData.setCsbhSP(trimTurn);
    }
}
