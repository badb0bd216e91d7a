package com.excel.mlearn.features.course_player.view_model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A {@link CourseElement} represents the nodes contain in LMS. If you have any nodes like Course,
 * chapter or module etc. Basically this component is used to create tree of {@link CourseElement}.
 *
 * @see Node
 * @see Condition
 */
public class CourseElement implements Parcelable {

    public CourseElement() {
    }

    /**
     * The copy shares the same pre and post Condition objects. Only the node goes through
     * getNodeCopy.
     */
    public CourseElement getCourseElementCopy() {
        CourseElement courseElement = new CourseElement();
        courseElement.preCondition = this.preCondition;
        courseElement.postCondition = this.postCondition;

        if (this.node != null) {
            courseElement.node = this.node.getNodeCopy();
        } else {
            courseElement.node = node;
        }

        return courseElement;
    }


    /**
     * {@link Condition} that comes before this element.
     */
    public Condition preCondition;
    /**
     * An instance of {@link Node} class.
     */
    public Node node;
    /**
     * {@link Condition} that comes after this element.
     */
    public Condition postCondition;

    /**
     * Order is pre, post, node on both sides. node is read as Node, so subclasses like CatalogNode
     * must be Parcelable with their own CREATOR.
     */
    protected CourseElement(Parcel in) {
        this.preCondition = (Condition) in.readValue(Condition.class.getClassLoader());
        this.postCondition = (Condition) in.readValue(Condition.class.getClassLoader());
        this.node = (Node) in.readValue(Node.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(preCondition);
        dest.writeValue(postCondition);
        dest.writeValue(node);
    }

    /**
     * With a node, only the nodes are compared. Without one, the other element must also lack a
     * node. Then preCondition is compared, or else postCondition. With neither condition set, the
     * result is false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof CourseElement)) {
            return false;
        }

        CourseElement courseElement = (CourseElement) obj;

        if (this.node == null) {
            if (courseElement.node != null) {
                return false;
            }

            if (preCondition != null) {

                return preCondition.equals(courseElement.preCondition);
            } else if (postCondition != null) {
                return postCondition.equals(courseElement.postCondition);
            }

            return false;
        }
        return this.node.equals(courseElement.node);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseElement> CREATOR = new Creator<CourseElement>() {
        @Override
        public CourseElement createFromParcel(Parcel source) {
            return new CourseElement(source);
        }

        @Override
        public CourseElement[] newArray(int size) {
            return new CourseElement[size];
        }
    };
}
