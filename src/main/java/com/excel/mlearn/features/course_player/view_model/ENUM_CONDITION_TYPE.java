/*
 * Condition kinds with integer codes: PRE is 1, POST is 2 and NODE_TEST is 3. getValue returns the
 * code and fromInt maps it back, so fromInt(2) returns POST.
 */
package com.excel.mlearn.features.course_player.view_model;

import com.excel.mlearn.core.Constants;

public enum ENUM_CONDITION_TYPE {
    PRE(1), POST(2), NODE_TEST(3);

    private int value;

    ENUM_CONDITION_TYPE(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any other code is logged and returns null, so callers must handle a null result.
     */
    public static ENUM_CONDITION_TYPE fromInt(
            int value) {
        ENUM_CONDITION_TYPE status = null;
        switch (value) {
            case 1:
                status = PRE;
                break;
            case 2:
                status = POST;
                break;
            case 3:
                status = NODE_TEST;
                break;
            default:
                Constants.printLine("ENUM_CONDITION_TYPE",
                        "error in condition type in JSON");
        }
        return status;
    }
}
