package com.excel.mlearn.features.course_player.posts.view;

import com.excel.mlearn.features.course_player.posts.UserPost;
import com.excel.mlearn.features.course_player.posts.UserPostComparator;

import java.util.Collections;
import java.util.List;

/**
 * This class has the some of the common methods used for creating the reply post as a flat list and
 * sorting the posts
 */

public class PostsManipulation {

    /**
     * @param models the recursive model
     * @param results output context variable, receives the flat list
     */
    public static void createFlatList(List<UserPost> models, List<UserPost> results) {
        // Appends to results without clearing it; a null or empty list adds nothing.
        if (models != null && !models.isEmpty()) {
            for (UserPost parent : models) {
                results.add(parent);
                createFlatList(parent.posts, results);
            }
        }
    }

    public  static void recurseSort(List<UserPost> list){

        // Sorts in place at every level; null or empty lists are skipped.
        if (list != null && !list.isEmpty()) {
            Collections.sort(list, new UserPostComparator());
            for(UserPost parent: list){
                recurseSort(parent.posts);
            }
        }


    }

}
