/*
 * A plain holder for a node's indicator, image and title strings, each with its own getter and
 * setter; nothing checks or converts the values.
 */
package com.excel.mlearn.features.course_player.entities;

public class NodeV2 {
    String nodeIndicator;
    String nodeImage;
    String nodeTitle;

    public String getNodeIndicator() {
        return nodeIndicator;
    }

    public void setNodeIndicator(String nodeIndicator) {
        this.nodeIndicator = nodeIndicator;
    }

    public String getNodeImage() {
        return nodeImage;
    }

    public void setNodeImage(String nodeImage) {
        this.nodeImage = nodeImage;
    }

    public String getNodeTitle() {
        return nodeTitle;
    }

    public void setNodeTitle(String nodeTitle) {
        this.nodeTitle = nodeTitle;
    }

}
