package com.excel.mlearn.features.course_player.posts.view;

import android.content.Context;

import com.excel.mlearn.features.course_player.posts.UserPost;
import com.excel.mlearn.features.course_player.posts.db.DataSourceConnection;
import com.excel.mlearn.features.course_player.posts.db.DbPosts;
import com.excel.mlearn.features.course_player.posts.db.JsonWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeMap;

/**
 * Controller class for post UI(fetches data and transformes it to UI data model and interacts with the database
 */
public class PostsController implements Observer {

    /**
     * android context
     */
    private  Context context;

    /**
     * db connection reference
     */
    private DataSourceConnection dbConnector ;

    /**
     * instantiates db connection
     * @param con android context
     */
    public PostsController(Context con){
        context =con;
        dbConnector = new DataSourceConnection(new JsonWrapper(context));
   }

    /**
     * instantiates a new db connection
     */
    public void initialize(){
         dbConnector =  new DataSourceConnection(new JsonWrapper(context));
    }


    public void initializeJsonWrapper(String postsType){
        dbConnector.initializeDbwrapper(postsType);
    }

    public Boolean insertPostsData(String jsonData,String postType){
        return dbConnector.insertPostsData(jsonData,postType);
    }

    /**
     * Abstraction for transfer business data objects to view objects. converts db level objects to view objects
     * @param dataList the list from db
     * @return list of view objects
     */
    private List<UserPost> createViewBindingObjects(List<DbPosts> dataList){

        List<UserPost> UIPosts = new ArrayList<UserPost>();

        for(int i=0; i<dataList.size();i++){
            UserPost userPost = new UserPost();
            userPost.postId = dataList.get(i).postId;
            userPost.parentId = dataList.get(i).parentId;
            userPost.hierarchyId = dataList.get(i).hierarchyId;
            userPost.postedUserId = dataList.get(i).postedUserId;
            userPost.postedText = dataList.get(i).postedText;
            userPost.postCreatedDate = dataList.get(i).postCreatedDate;
            userPost.postCreatedBy = dataList.get(i).postCreatedBy;
            userPost.postType=dataList.get(i).postType;
            userPost.postLevel = dataList.get(i).postLevel;
            UIPosts.add(userPost);
        }

        return UIPosts;
    }

    /**
     * gets the question posts based on filter criteria
     * @param filterExp filter expression to be used in sql like query
     * @param filterValues  values for filter expression
     * @return list of UI objects
     */
    public List<UserPost> getPostQuestionsList(String filterExp,String[] filterValues){
        List<DbPosts> dbValues =dbConnector.getQuestionsList(filterExp,filterValues);

        List<UserPost> UIModelList= getPostUIModelList(dbValues);
        // Sorts each nesting level with UserPostComparator once the tree is built.
        PostsManipulation.recurseSort(UIModelList);
        return UIModelList;
    }

    /**
     * gets the user posts based on filter criteria
     * @param filterExp filter expression to be used in sql like query
     * @param filterValues  values for filter expression
     * @return list of UI objects
     */
    public List<UserPost> getPostList(String filterExp,String[] filterValues){
        // postLevel DESC puts children before their parents, which getPostUIModelList needs in
        // order to nest them.
        List<DbPosts> dbValues =dbConnector.getPostListByLevelOrder(filterExp,filterValues,"postLevel DESC");
        List<UserPost> UIModelList= getPostUIModelList(dbValues);
        PostsManipulation.recurseSort(UIModelList);
       return UIModelList;
    }

    /**
     * gets the post UI flat LIST
     * @param filterExp
     * @param filterValues
     * @return
     */
    public List<UserPost> getPostListForDiscForumReply(String filterExp,String[] filterValues){

        List<UserPost> UIModelList= getPostList(filterExp,filterValues);
        List<UserPost> flatList = new ArrayList<>();
        // Depth first: each post is followed by all of its replies, then by its next sibling.
        PostsManipulation.createFlatList(UIModelList,flatList);
        return  flatList;
    }

    /**
     * inserts the posts into db
     * @param dbPosts db items list
     * @return success true or failure false
     */
    public Boolean addPost(List<DbPosts> dbPosts){
        return dbConnector.insertPosts(dbPosts);
    }


    /**
     * deletes the resolved posts for a filter expression
     * @param filterExp
     */
    public void deletePosts(String filterExp){
        dbConnector.deletePosts(filterExp);
    }

    /**
     * converts db integration objects to UI post model objects
     * the UI post model is recursively nested to satisfy the hierarchy level in db
     * @param dbPv db based model list for transforming the UI model
     * @return list of UI model directly bound on UI components
     *
     *
     * conversion logic for creating hierarchy
     *  - maintains map keyed on parent ID
     *  - collect all the post items for each parent
     *  - grab the hierarchy ID as first element in the hierarchy item
     *  - if any array list already got parent info, insert it to that hierarchy list, as there could be many child nodes
     *  - if any child items exists for parent items, insert then as list nto the node
     */
    public List<UserPost> getPostUIModelList(List<DbPosts> dbPv){

        // parentID vs hierarchical IDs
        TreeMap<String,List<UserPost>> hierarchicalMap = new TreeMap<String,List<UserPost>>();

        //mapping
        for (int i=0; i<dbPv.size();i++) {
            // Rows must arrive deepest level first, as getPostList orders them by postLevel DESC,
            // because a child is nested only if it was mapped before its parent. Example: C
            // (parentId "1_5", hierarchyId "1_5_9") followed by B (parentId "1", hierarchyId
            // "1_5") gives one root B with posts [C]. In the opposite order, B and C both end up
            // at top level.
            UserPost obj = new UserPost();
            obj.parentId = dbPv.get(i).parentId;
            obj.postId = dbPv.get(i).postId;
            obj.hierarchyId = dbPv.get(i).hierarchyId;
            obj.postedUserId = dbPv.get(i).postedUserId;
            obj.postedText = dbPv.get(i).postedText;
            obj.postCreatedDate = dbPv.get(i).postCreatedDate;
            obj.postCreatedBy = dbPv.get(i).postCreatedBy;
            obj.postType = dbPv.get(i).postType;
            obj.postLevel = dbPv.get(i).postLevel;

            List<UserPost> tempArListSelf = new ArrayList<UserPost>();

            tempArListSelf.add(obj);

            //hierarchy ID, check if there is any thing after seeing parentID
            List<UserPost> tempArListSpace = hierarchicalMap.get(obj.hierarchyId);
            // Children seen earlier are stored under a key equal to this post's hierarchyId. They
            // become its posts and leave the map, so they are not returned at top level. A later
            // row with the same hierarchyId finds nothing under that key.
            if(null != tempArListSpace) {
                //insert children
               obj.posts= tempArListSpace;
                hierarchicalMap.remove(obj.hierarchyId);
            }

            //parentID
            List<UserPost> tempArList = hierarchicalMap.get(obj.parentId);

            if(tempArList == null) {
                tempArList = new ArrayList<UserPost>();
            }

            tempArList.add(obj);
            hierarchicalMap.put(obj.parentId,tempArList);

        }

        // Whatever remains in the map is top level. TreeMap orders keys as strings, so parentId
        // "10" comes before "9". Within one key, input order is kept until recurseSort reorders
        // it.
        List<UserPost> postList = new ArrayList<UserPost>();
        Set set = hierarchicalMap.entrySet();
        Iterator i = set.iterator();
        // Display elements
        while(i.hasNext()) {
            Map.Entry me = (Map.Entry) i.next();
            List<UserPost> obj= (List<UserPost>) me.getValue();
            for(UserPost data:obj){
                postList.add(data);
            }
        }
        return postList;
    }


    /**
     * builds a db row model for insertion
     * @param parent
     * @param postedUserId
     * @param post
     * @param postedText
     * @param userName
     * @param postType
     * @param postLevel
     * @param postCreatedDate
     * @return
     */
    public DbPosts buildInsertionData(String parent,String postedUserId,String post,String postedText,String userName,String postType,int postLevel,String postCreatedDate){

        DbPosts dbPosts = new DbPosts();

        dbPosts.parentId = parent;
        dbPosts.postId = post;

            // With parent "12" and post "4087" this gives "12_4087", the parentId that this post's
            // own replies must carry to be nested under it.
            dbPosts.hierarchyId = dbPosts.parentId +"_" + dbPosts.postId;

        dbPosts.postedText = postedText;
        dbPosts.postedUserId = postedUserId;
        dbPosts.postLevel = postLevel;
        dbPosts.postType = postType;

        dbPosts.postCreatedBy  = userName;
        dbPosts.postCreatedDate =postCreatedDate;

        return dbPosts;

    }

    public UserPost convertToUiModel(DbPosts dbPosts){
        UserPost userPost = new UserPost();
        userPost.parentId = dbPosts.parentId;
        userPost.postId = dbPosts.postId;
        userPost.postCreatedBy = dbPosts.postCreatedBy;
        userPost.postedUserId = dbPosts.postedUserId;
        userPost.hierarchyId = dbPosts.hierarchyId;
        // Doubled single quotes, as used for quoting inside SQL text, are turned back into one.
        userPost.postedText = dbPosts.postedText.replace("''","'");
        userPost.postCreatedDate = dbPosts.postCreatedDate;
        userPost.postLevel = dbPosts.postLevel;
        userPost.postType = dbPosts.postType;

        return userPost;
    }

    /**
     * returns a random post id (4 digit  number)
     * @return
     */
    public String getRandomPostId(){
        // Math.random() lies in [0, 1), so after truncation the value is 1000 to 9999. Values can
        // repeat between calls.
        return String.valueOf(((int) ((Math.random() * 9000) + 1000)));
    }

    @Override
    public void update(Observable observable, Object data) {

    }


    /**
     * insert a reply for post to db
     * @param response the server response JSON holding the replies
     * @param postType the post type of the replies
     * @param hierarchyId underscore separated hierarchy, its part count gives the reply level
     * @return success true or faliure false
     */
    public Boolean insertPostsReplyData(String response,String postType,String hierarchyId){
        int level =1;

        // Level is the part count minus one: "12_4087_5521" has 3 parts, so level 2. split drops
        // trailing empty strings, so a string of only underscores gives 0 parts and keeps level 1.
        String[] parts = hierarchyId.split("_");
        if(parts.length >0){
            level = parts.length -1;
        }

        return dbConnector.insertPostsReplyData(response,postType,hierarchyId,level);
    }




}
