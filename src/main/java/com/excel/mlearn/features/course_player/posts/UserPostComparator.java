/*
 * Orders posts by postLevel ascending, then by creation date within a level, parsed with
 * PostsConstants.dateFormatter. Levels 1 and 2 sort newest first; level 3 and deeper sort oldest
 * first. A date that fails to parse is logged and treated as missing. A post with a missing date
 * goes after a dated one at levels up to 2 and before it at deeper levels.
 */
package com.excel.mlearn.features.course_player.posts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class UserPostComparator implements Comparator<UserPost> {

    @Override
    public int compare(UserPost o1, UserPost o2) {
        if (o1.postLevel < o2.postLevel) {
            return -1;
        } else if (o1.postLevel > o2.postLevel) {
            return 1;
        } else {
            if (o1.postLevel == o2.postLevel) {
                int hierachyFactor = 0;
                // Flips the date order by level. For two level-3 posts, where o1 is older,
                // compareTo is negative, so the method returns 1 * -1 = -1 and the older post
                // comes first.
                if (o1.postLevel > 2) {
                    hierachyFactor = -1;
                } else {
                    hierachyFactor = 1;
                }
                SimpleDateFormat dateFormatter = PostsConstants.dateFormatter;
                Date date1 = null;
                Date date2 = null;
                try {
                    date1 = dateFormatter.parse(o1.postCreatedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    date2 = dateFormatter.parse(o2.postCreatedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (date2 == null && date1 == null) {
                    return 0;
                } else if (date1 == null && date2 != null) {
                    return 1 * hierachyFactor;
                } else if (date1 != null && date2 == null) {
                    return -1 * hierachyFactor;
                }
                // Reached only when both dates parsed, since each mixed or null case has already
                // returned.
                int dateCompareVal = date1.compareTo(date2);
                if (dateCompareVal < 0) {
                    return 1 * hierachyFactor;
                } else if (dateCompareVal > 0) {
                    return -1 * hierachyFactor;
                }
                return dateCompareVal;
            }

        }

        return 0;
    }
}
