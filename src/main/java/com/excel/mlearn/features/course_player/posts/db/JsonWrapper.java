/*
 * Implements the post store by flattening nested JSON posts into DbPosts rows and writing them
 * through the PerformDbOperation singleton, which also serves every read. Server responses arrive
 * through insertPostsData and insertPostsReplyData, and bundled asset files through
 * initializeDbwrapper; all three go through parsePosts and then insertPosts. The postsType field
 * is stamped on every parsed row, so it is set before each parse. The postList field is reset at
 * the start of each parse and collects rows across the recursive parsePosts calls.
 */
package com.excel.mlearn.features.course_player.posts.db;

import android.content.Context;

import com.excel.mlearn.features.app_settings.ApplicationSettings;
import com.excel.mlearn.features.course_player.posts.PostsConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper implements ExcelDbWrapper {
    private PerformDbOperation instance;
    /**
     * An accumulator that parsePosts appends to and returns, shared by all of its recursive calls.
     */
    List<DbPosts> postList = null;
    private Context context;
    private String jsonData;
    private String postsType;
    private String postJsonFilename;
    public JsonWrapper(Context context)
    {
        this.context=context;
        instance = PerformDbOperation.getInstance(context);
    }

    /**
     * Parses whatever readJSON last stored; when jsonData is null (no context or a failed read),
     * nothing is inserted.
     */
    public void createTables(){

        getPostsResponseFromJSON(jsonData);
    }


    @Override
    public List<DbPosts> getPostsList() {
        return instance.getAllPosts();
    }

    @Override
    public List<DbPosts> getPostQuestionsList(String selection, String[] selectionArgs) {
        return instance.getPostQuestions(selection,selectionArgs);
    }

    @Override
    public List<DbPosts> getPostListByLevelOrder(String selection, String[] selectionArgs, String orderBy) {
        return instance.getPostByLevelOrder(selection,selectionArgs,orderBy);
    }
    public void setPostConfigurationForDiscussionForum()
    { postJsonFilename="DiscussionForum.json";
      this.postsType=PostsConstants.JSON_POST_TYPE_DISCUSSION_FORUM;


    }

    public void setPostConfigurationForAskAnExpert()
    {
        postJsonFilename="askAnExpert.json";
        this.postsType=PostsConstants.JSON_POST_TYPE_ASK_AN_EXPERT;
    }
    /**
     * Reads the whole asset chosen by a setPostConfiguration method into a buffer sized by
     * available(). It returns null when there is no context or when the read throws.
     */
    public String readJSON() {
        String json=null;
        try {
            if (this.context != null) {
                InputStream is = this.context.getAssets().open(postJsonFilename);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            }



        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }
    /**
     * Returns null when jsonData is null or is not valid JSON; otherwise it returns insertPosts'
     * true or false.
     */
    private Boolean getPostsResponseFromJSON(String jsonData) {
        JSONObject jObj = null;
        Boolean result = null;
        // This reset is what clears rows from the previous parse, since parsePosts appends to this
        // field rather than to a local list.
        postList = new ArrayList<>();

        if (jsonData != null) {

            try {
                jObj = new JSONObject(jsonData);

                // The top-level call passes an empty parent path; each item's level is then set to
                // 1 inside parsePosts, whatever the 0 passed here.
                List<DbPosts> postList = parsePosts("",jObj,0);

                result = insertPosts(postList);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    private Boolean getReplyPostsResponseFromJSON(String jsonData,String type,String parentId,int parentLevel) {
        JSONObject jObj = null;
        Boolean result = null;
        postList = new ArrayList<>();

        if (jsonData != null) {

            try {
                jObj = new JSONObject(jsonData);

                // With a non-empty parent id, parsePosts derives each reply's level from its
                // hierarchyId, so parentLevel is overwritten in that branch.
                List<DbPosts> postList = parsePosts(parentId,jObj,parentLevel);

                result = insertPosts(postList);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return result;
    }


    /**
     * Walks the "posts" array depth-first and appends each item before its children, so rows come
     * out in thread order. For example, a top-level item with postId "7" and parentId "0" gets
     * hierarchyId "0_7" and level 1. Its child "9" is parsed with tempParentId "0_7", so it gets
     * parentId "0_7", hierarchyId "0_7_9" and 3 segments, which gives level 2. A JSONException
     * stops the current array but keeps the rows already added.
     */
    public List<DbPosts> parsePosts(String tempParentId,JSONObject mRootObject,int level) {
        JSONArray jsonArray;

        jsonArray = mRootObject.optJSONArray(PostsConstants.POSTS);
        if(jsonArray!=null){
            try {
                int postLength = jsonArray.length();



                for (int i = 0; i < postLength; i++) {

                    JSONObject postsObject = jsonArray.getJSONObject(i);
                    DbPosts postsData = new DbPosts();
                    postsData.postId = postsObject.optString(PostsConstants.JSON_POST_ID).toString();
                    System.out.println("postsData.postId>>:"+postsData.postId);
                    postsData.postedUserId = postsObject.optString(PostsConstants.JSON_POSTED_USER_ID).toString();
                    postsData.postedText = postsObject.optString(PostsConstants.JSON_POSTED_TEXT).toString();
                    // The application's appCode decides whether convertToIST shifts the time or
                    // only reformats it.
                    postsData.postCreatedDate = PostsConstants.convertToIST(postsObject.optString(PostsConstants.JSON_POST_CREATED_DATE).toString(),ApplicationSettings.getInstance(context).applicationDetailsObj.appCode);
                    postsData.postCreatedBy = postsObject.optString(PostsConstants.JSON_POST_CREATED_BY).toString();
                    postsData.postType = this.postsType;
                    // optString returns the nested array as JSON text, or "" when the key is
                    // absent; it is only used to decide whether to recurse.
                    postsData.posts = postsObject.optString(PostsConstants.POSTS).toString();
                    if (tempParentId != "") {
                        postsData.parentId = tempParentId;
                        postsData.hierarchyId = tempParentId + "_" + postsData.postId;
                        String[] arrData = postsData.hierarchyId.split("_");
                        if (arrData.length > 0) {
                            // The level is the number of underscore segments minus one, so "0_7_9"
                            // gives 2.
                            level = arrData.length - 1;
                        }
                    }
                    else {
                        postsData.parentId = postsObject.optString(PostsConstants.JOSN_PARENT_ID).toString();
                        postsData.hierarchyId = postsData.parentId  + "_" + postsData.postId;
                        level = 1;
                    }
                    postsData.postLevel=level;
                    System.out.println("postlevel1<><>"+postsData.postLevel);

                    System.out.println("postsData.parentId<><>"+postsData.parentId+"<><>postsData.hierarchyId<><>"+postsData.hierarchyId);

                    postList.add(postsData);
                    if(postsData.posts!="")
                    {   System.out.println("postlevel2<><>"+postsData.postLevel);
                        // Recurses into this same object's "posts" array; the returned list is
                        // ignored because children land in the shared postList.
                        parsePosts(postsData.hierarchyId,postsObject,level);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return postList;
    }

    /**
     * Inserts the non-null rows one at a time. The first exception stops the loop and returns
     * false, and rows already written are not removed here. An empty list returns true.
     */
    public Boolean insertPosts(List<DbPosts> postList){
        DbPosts post = null;
        try {
            for (int i = 0; i < postList.size(); i++) {
                if (postList.get(i) != null) {
                    post = postList.get(i);
                    instance.insertPosts(post);
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public void initializeDbwrapper(String postsType) {
        if(PostsConstants.JSON_POST_TYPE_ASK_AN_EXPERT.equals(postsType))
        setPostConfigurationForAskAnExpert();
        else
        setPostConfigurationForDiscussionForum();
        jsonData=readJSON();
        createTables();
    }



    @Override
    public Boolean insertPostsData(String response, String type) {
        // The given type overwrites the field used to stamp every row of this parse.
        this.postsType=type;
        return getPostsResponseFromJSON(response);
    }

    public void deletePosts(String whereClause)
    {
        instance.deletePosts(whereClause);
    }

    public Boolean insertPostsReplyData(String response,String type,String parentPostId,int parentpostLevel)
    {   this.postsType=type;
        return getReplyPostsResponseFromJSON(response,type,parentPostId,parentpostLevel);

    }
}
