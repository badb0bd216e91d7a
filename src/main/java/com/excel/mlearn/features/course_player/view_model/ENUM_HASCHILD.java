/*
 * Node kinds with integer codes: HAS_CHILD is 1 and IS_RESOURCE is 2. getValue returns the code
 * and fromInteger maps it back.
 */
package com.excel.mlearn.features.course_player.view_model;

import com.excel.mlearn.features.utilities.CoursePlayerConstants;

public enum ENUM_HASCHILD {
    HAS_CHILD(1), IS_RESOURCE(2);

    private int value;

    ENUM_HASCHILD(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes other than 1 and 2 are logged through CoursePlayerConstants.printLog and return null.
     */
    public static ENUM_HASCHILD fromInteger(int newNodeStatus) {
        ENUM_HASCHILD status = null;
        switch (newNodeStatus) {
            case 1:
                status = HAS_CHILD;
                break;
            case 2:
                status = IS_RESOURCE;
                break;
            default:
                CoursePlayerConstants.printLog("ENUM_HASCHILD",
                        "error in node type in JSON");
        }
        return status;
    }
}
