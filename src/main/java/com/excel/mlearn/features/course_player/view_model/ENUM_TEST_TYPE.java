/*
 * Test types with integer codes: KNOWLEDGE_TEST is 1, PRACTICE_TEST is 2 and HIGH_STAKE_TEST is 3.
 * Condition stores one in its type field.
 */
package com.excel.mlearn.features.course_player.view_model;

import com.excel.mlearn.core.Constants;

public enum ENUM_TEST_TYPE {
    KNOWLEDGE_TEST(1), PRACTICE_TEST(2), HIGH_STAKE_TEST(3);

    private int value;

    ENUM_TEST_TYPE(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * fromInt(3) returns HIGH_STAKE_TEST; any code outside 1 to 3 is logged and returns null.
     */
    public static ENUM_TEST_TYPE fromInt(
            int value) {
        ENUM_TEST_TYPE status = null;
        switch (value) {
            case 1:
                status = KNOWLEDGE_TEST;
                break;
            case 2:
                status = PRACTICE_TEST;
                break;
            case 3:
                status = HIGH_STAKE_TEST;
                break;
            default:
                Constants.printLine("ENUM_TEST_TYPE",
                        "error in Test type in JSON");
        }
        return status;
    }
}
