/*
 * Turns a server JSON tree of posts and nested replies into a flat list of DbPosts rows, then
 * regroups such rows into UserPost lists for display. parsePosts emits each entry of an object's
 * POSTS array followed depth-first by the rows of that entry's own POSTS array. It links rows by
 * id: a row's hierarchyId is its parent id joined to its postId with "_", and a nested row's
 * parentId is its parent's hierarchyId. getPostUIModelList uses that link to hang replies under
 * the row whose hierarchyId matches their parentId.
 */
package com.excel.mlearn.features.course_player.posts.utilities;

import android.content.Context;

import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.posts.PostsConstants;
import com.excel.mlearn.features.course_player.posts.UserPost;
import com.excel.mlearn.features.course_player.posts.db.DbPosts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPostsOperations {

    /**
     * Holds the list from the latest parsePosts call; nested calls overwrite it, but the outermost
     * call assigns last, so it ends with the full list.
     */
    List<DbPosts> postList = null;
    private Context context;

    String postType = "";

    public UserPostsOperations(Context context){
        this.context = context;
    }

    /**
     * An empty hierarchyId marks the top level, where parentId comes from each entry's JSON;
     * otherwise it is the enclosing row's hierarchyId. A JSONException, such as an element that is
     * not an object, ends the loop, and the rows built so far are still returned.
     */
    public List<DbPosts> parsePosts(String hierarchyId, JSONObject post_object, int postLevel, String type_post){
        List<DbPosts> result = new ArrayList<> (  );
        postType = type_post;
        JSONArray postsArray = post_object.optJSONArray( PostsConstants.POSTS);
        if(postsArray !=null){
            try {
                int length = postsArray.length ();
                for(int i =0; i< length ; i++){
                   JSONObject postDatas = postsArray.getJSONObject ( i );
                   DbPosts postsData = new DbPosts ();
                   postsData.postId =   postDatas.optString ( PostsConstants.JSON_POST_ID ).toString ();
                    System.out.println ( "postsData.postId>>:"+postsData.postId );
                   postsData.postedUserId  =   postDatas.optString ( PostsConstants.JSON_POSTED_USER_ID ).toString ();
                   postsData.postedText =   postDatas.optString ( PostsConstants.JSON_POSTED_TEXT ).toString ();
                   // The created-date text goes through PostsConstants.convertToIST together with
                   // the app code read from ApplicationSettings.
                   postsData.postCreatedDate =  PostsConstants.convertToIST ( postDatas.optString ( PostsConstants.JSON_POST_CREATED_DATE ).toString (), ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
                   postsData.postCreatedBy =   postDatas.optString ( PostsConstants.JSON_POST_CREATED_BY).toString ();
                   postsData.postType =   postType;
                   postsData.posts   =   postDatas.optString ( PostsConstants.POSTS).toString ();

                   if(hierarchyId!= ""){
                       postsData.parentId = hierarchyId;
                       postsData.hierarchyId = hierarchyId+"_"+postsData.postId ;
                       // Level is the count of "_"-separated parts minus one: parent "C1_P1" with
                       // postId "P2" gives "C1_P1_P2", three parts, level 2; an underscore inside
                       // an id adds to the count.
                       String[] hierarchyIdParts = postsData.hierarchyId.split ( "_" );
                       if(hierarchyIdParts.length > 0) {
                           postLevel = hierarchyIdParts.length - 1;
                       }
                   }else {
                       postsData.parentId = postDatas.optString( PostsConstants.JOSN_PARENT_ID).toString ();
                       // Top-level rows get level 1, e.g. parentId "C1" and postId "P1" give
                       // hierarchyId "C1_P1".
                       postsData.hierarchyId = postsData.parentId+"_"+postsData.postId ;
                       postLevel = 1;
                   }

                   postsData.postLevel = postLevel;
                    System.out.println ( "postlevel1<><>"+postsData.postLevel );
                   System.out.println ( "postsData.parentId<><>"+postsData.parentId+"<><>"+"postsData.hierarchyId<><>"+postsData.hierarchyId );
                   result.add ( postsData );

                   if(postsData.posts != ""){
                       System.out.println ( "postlevel2<><>"+postsData.postLevel );
                       // Recurses into this entry's own POSTS array with its hierarchyId as the
                       // new parent, so replies follow their parent in the result.
                       result.addAll ( parsePosts(postsData.hierarchyId, postDatas , postLevel, type_post) );
                   }

                }
            } catch (JSONException e) {
                e.printStackTrace ();
            }
        }
        postList = result;
        return postList;
    }


    /**
     * Groups UserPost copies in a TreeMap keyed by parentId. When a post is read, a group already
     * stored under its hierarchyId becomes its posts and leaves the map, so replies attach only if
     * they come earlier in the input. The result flattens the remaining groups in ascending string
     * order of parentId, keeping input order within a group; empty input gives an empty list.
     */
    public static List<UserPost> getPostUIModelList( List<DbPosts> postObject){

        List<UserPost> postModelList = null;
        List<UserPost> postModelListData = null;
        UserPost postModelData = null;

        Map<String, List<UserPost>> hm =  new TreeMap<String, List<UserPost>>();
        for(int i=0; i<postObject.size (); i++ ){
            postModelData   =   new UserPost ();
            postModelData.postId = postObject.get ( i ).postId;
            postModelData.parentId = postObject.get ( i ).parentId;
            postModelData.hierarchyId = postObject.get ( i ).hierarchyId;
            postModelData.postedUserId = postObject.get ( i ).postedUserId;
            postModelData.postedText = postObject.get ( i ).postedText;
            postModelData.postCreatedDate = postObject.get ( i ).postCreatedDate;
            postModelData.postCreatedBy = postObject.get ( i ).postCreatedBy;
            postModelData.postType = postObject.get ( i ).postType;
            postModelData.postLevel = postObject.get ( i ).postLevel;
            postModelList = new ArrayList< > (  );
            postModelList.add ( postModelData );

            List<UserPost> resultLis = hm.get ( postModelData.hierarchyId);
            if(resultLis != null){
                postModelData.posts = resultLis;
                hm.remove ( postModelData.hierarchyId );
            }
            List<UserPost> resultLis_val = hm.get ( postModelData.parentId);
            if(resultLis_val == null){
                resultLis_val = new ArrayList< > (  );
            }
            resultLis_val.add ( postModelData);
            hm.put ( postModelData.parentId, resultLis_val);

        }

        postModelListData = new ArrayList< > (  );
        for(Map.Entry<String,  List<UserPost>> entry : hm.entrySet()) {
            List<UserPost> resultLis_val = entry.getValue ();
            for(UserPost val: resultLis_val){
                postModelListData.add ( val );
            }
        }

        return postModelListData;
    }


}
