/*
 * Content types, each with a lowercase string. A constant's toString gives its string, and
 * fromString maps a string back to the constant.
 */
package com.excel.mlearn.features.course_player.view_model;

import com.excel.mlearn.core.Constants;

/***
 * <p>This enum represents the content type of a {@link Node} within the Course structure.</p>
 */
public enum ENUM_CONTENT_TYPE {
    /**
     * HTML's string is webcontent, not html.
     */
    HTML {
        @Override
        public String toString() {
            return "webcontent";
        }
    }, PDF {
        @Override
        public String toString() {
            return "pdf";
        }
    }, JPEG {
        @Override
        public String toString() {
            return "jpeg";
        }
    }, PNG {
        @Override
        public String toString() {
            return "png";
        }
    }, AUDIO {
        @Override
        public String toString() {
            return "audio";
        }
    }, VIDEO {
        @Override
        public String toString() {
            return "video";
        }
    }, STREAMED_AUDIO {
        // STREAMED_AUDIO maps to streamed-audio and STREAM_VIDEO to streamed-video.
        @Override
        public String toString() {
            return "streamed-audio";
        }
    }, STREAM_VIDEO {
        @Override
        public String toString() {
            return "streamed-video";
        }
    };

    /**
     * The input is lowercased before matching, so "PDF" and "pdf" both give PDF, and
     * fromString(c.toString()) returns c for each of the eight constants. An unknown string is
     * logged and returns null, and a null argument throws NullPointerException from toLowerCase.
     */
    public static ENUM_CONTENT_TYPE fromString(
            java.lang.String newNodeStatus) {
        ENUM_CONTENT_TYPE status = null;
        switch (newNodeStatus.toLowerCase()) {
            case "webcontent":
                status = HTML;
                break;
            case "pdf":
                status = PDF;
                break;
            case "jpeg":
                status = JPEG;
                break;
            case "png":
                status = PNG;
                break;
            case "audio":
                status = AUDIO;
                break;
            case "video":
                status = VIDEO;
                break;
            case "streamed-audio":
                status = STREAMED_AUDIO;
                break;
            case "streamed-video":
                status = STREAM_VIDEO;
                break;
            default:
                Constants.printLine("ENUM_CONTENT_TYPE",
                        "error in content type in JSON");
        }
        return status;
    }
}
