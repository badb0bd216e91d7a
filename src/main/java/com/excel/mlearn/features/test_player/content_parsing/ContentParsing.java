/*
 * Turns the HTML of one question or choice into stored database rows and short summaries for the
 * caller. Each parse method runs Jsoup over the given content and writes one row per table, image,
 * audio or video element through the shared PerformDbOperation instance. Tables come back as a
 * list of flattened cell texts. Media come back as a JSONObject whose "media" array has one entry
 * per stored element, holding its numeric type and file name. The IDs given to the constructor key
 * every stored row, and the four parse methods don't depend on one another's results.
 */
package com.excel.mlearn.features.test_player.content_parsing;

import android.content.Context;

import com.excel.mlearn.features.test_player.db_operations.PerformDbOperation;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ContentParsing {
    private JSONObject mediaAudioList;
    private JSONObject mediaImgList;
    private JSONObject mediaVideoList;
    private Context context;
    private PerformDbOperation instance;
    private String testScheduleId;
    private String testScheduleUserId;
    private String questionID;
    private String choiceID;
    /**
     * Created once per instance and only ever appended to, so calling parseForTable twice on one
     * object returns the tables of both calls.
     */
    private ArrayList<String> tableList;
    /**
     * Scratch buffer for the text of the table being parsed, emptied after each table is added to
     * tableList.
     */
    private String tableContent = "";
    /**
     * Display density scale factor, multiplied into the 50-unit default media size and into
     * inch-to-size conversions.
     */
    protected float density = 1.f;

    public ContentParsing(Context context,String testScheduleId,String questionID,String testScheduleUserId,String choiceID) {
        this.context = context;
        // All four parse methods write their rows through this shared instance.
        this.instance = PerformDbOperation.getInstance(context);
        this.testScheduleId = testScheduleId;
        this.testScheduleUserId = testScheduleUserId;
        this.questionID = questionID;
        this.choiceID = choiceID;
        tableList = new ArrayList<>();
        density = context.getResources().getDisplayMetrics().density;

    }

    //<editor-fold desc="Table content parsing">
    //-----------------Parsing for TABLE---------------------------------------------------
    public ArrayList<String> parseForTable(String content,String sourceType){
        Document doc = Jsoup.parse(content);
        Elements allTables = doc.select("table");
        Iterator tItr = allTables.iterator();
        // Counts tables from 1 in document order and is stored with each table row as its
        // position.
        int tblcount = 0;
        while (tItr.hasNext()){
            Element table = (Element) tItr.next();
            JSONArray jsonTable = new JSONArray();
            tblcount ++;
            Elements rows = table.select("tr");
            // Longest cell text in the whole table, not per row; it is stored as a string beside
            // the table JSON.
            int maxColText = 0;
            String row_temp = "";
            try {
                for (int i = 0; i < rows.size(); i++) {
                    JSONArray jsonTblRow = new JSONArray();
                    Element row = rows.get(i);
                    Elements cols = row.select("td");

                    for (int j = 0; j < cols.size(); j++) {
                        JSONObject value = new JSONObject();
                        Element col = cols.get(j);

                        // Span attributes are copied as raw strings, and only when present, so
                        // cell objects without spans carry only columnText.
                        if (col.hasAttr("colspan")) {
                            value.put("colSpan", col.attr("colspan"));
                        }
                        if (col.hasAttr("rowspan")) {
                            value.put("rowSpan", col.attr("rowspan"));
                        }
                        String columnText = col.text();
                        if (columnText.length() > maxColText) {
                            maxColText = columnText.length();
                        }
                        value.put("columnText", columnText);
                        // Cells are joined without separators except after the very first cell of
                        // the table; rows [A,B] and [C,D] give row texts "A B" and "CD", so the
                        // table text is "A BCD".
                        if (j == 0 && i == 0) {
                            row_temp = columnText + " ";
                        } else {
                            row_temp = row_temp + columnText;
                        }
                        jsonTblRow.put(value);
                    }
                    tableContent = tableContent + row_temp;
                    row_temp = "";
                    jsonTable.put(jsonTblRow);
                }
                // One row per table: jsonTable is an array of rows, each an array of cell objects,
                // serialised to a string.
                instance.insertTestQueTableContent(testScheduleId , testScheduleUserId ,questionID ,choiceID ,sourceType, tblcount, jsonTable.toString(),String.valueOf(maxColText));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Added even when a JSONException skipped the insert, so entry i of the list still
            // lines up with the i-th table in document order.
            tableList.add(tableContent);
            tableContent = "";
        }
        return tableList;
    }
//</editor-fold>

    //<editor-fold desc="Image parsing Functions"/>
    //-----------------Parsing for IMAGE---------------------------------------------------
    public JSONObject parseForImage(String content,String sourceType){
        // One ID shared by every image row of this call; imgCount tells the rows apart.
        String ids = getMediaBasedUniqueId();
        mediaImgList = new JSONObject();
        JSONArray mediaImage = new JSONArray();
        Document doc = Jsoup.parse(content);
        Elements imgTags = doc.select("img");

        try {
            int imgCount = 0;
            for (Element img : imgTags) {
                JSONObject jsonImgTag = new JSONObject();
                imgCount++;
                String imgHeight, imagWidth, imgSrc;
                imgSrc = img.attr("src");

                imagWidth = img.attr("width");
                imgHeight = img.attr("height");

                if (imagWidth == null || imagWidth.isEmpty()) {
                    // No width attribute: take width/height from the inline style; inch values are scaled by 120 and the screen density
                    try {
                        String[] splitStyles = img.attr("style").split(";");
                        if (splitStyles.length > 0) {
                            for (int m = 0; m < splitStyles.length; m++) {
                                if (splitStyles[m].contains("width")) {
                                    String[] widthSplit = splitStyles[m].split(":");
                                    // The last two characters of the value are taken as its unit;
                                    // " 1.5in" gives "1.5", and with density 2 that becomes 1.5 ×
                                    // 120 × 2 = "360.0".
                                    imagWidth = widthSplit[1].substring(0, widthSplit[1].length() - 2).trim();
                                    if (widthSplit[1].substring(widthSplit[1].length() - 2, widthSplit[1].length()).trim().equalsIgnoreCase("in")) {
                                        try {
                                            imagWidth = "" + Float.valueOf(imagWidth) * 120.0F * density;
                                        } catch (Exception e) {
                                            System.out.println("Content parsing issue - look into Image width and height");
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                if (splitStyles[m].contains("height")) {
                                    String[] heightSplit = splitStyles[m].split(":");
                                    imgHeight = heightSplit[1].substring(0, heightSplit[1].length() - 2).trim();
                                    if (heightSplit[1].substring(heightSplit[1].length() - 2, heightSplit[1].length()).trim().equalsIgnoreCase("in")) {
                                        try {
                                            imgHeight = "" + Float.valueOf(imgHeight) * 120.0F * density;
                                        } catch (Exception e) {
                                            System.out.println("Content parsing issue - look into Image width and height");
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }catch (Exception ea){
                        ea.printStackTrace();
                        // Fallback when the style string can't be parsed, for example a "width"
                        // entry with no colon, which makes widthSplit[1] throw.
                        if (imagWidth == null || imagWidth.isEmpty()) {
                            imagWidth = (50 * density) + "";
                            imgHeight = (50 * density) + "";
                        }
                    }
                }
                // Still no width, so both sides get the default: with density 2 that is "100.0" by
                // "100.0".
                if (imagWidth == null || imagWidth.isEmpty()) {
                    imagWidth = (50 * density) + "";
                    imgHeight = (50 * density) + "";
                }

                try {
                    // Width is clamped to 50..250 and height scaled by the same ratio: width 500
                    // and height 300 give ratio 0.5, so "250" by "150"; widths from 50 to 250 pass
                    // through unchanged.
                    int width = Math.round(Float.valueOf(imagWidth));
                    if (width > 250) {
                        int new_W = 250;
                        imagWidth = "250";
                        float ratio = (float) new_W / width;
                        imgHeight = (int) (Math.round(Float.valueOf(imgHeight)) * ratio) + "";
                    }
                    // Scales up small images: width 25 and height 40 give ratio 2, so "50" by
                    // "80".
                    if (width < 50) {
                        int new_W = 50;
                        imagWidth = "50";
                        float ratio = (float) new_W / width;
                        imgHeight = (int) (Math.round(Float.valueOf(imgHeight)) * ratio) + "";
                    }
                } catch (Exception e) {
                    System.out.println("Content parsing issue - look into mage width and height");
                    e.printStackTrace();
                }

                String[] imagNames = imgSrc.split("/");
                // File name is the last path segment, so "media/q1/pic.png" gives "pic.png"; a src
                // with no slash is used whole.
                String imgName = imagNames[imagNames.length - 1];
                // LiveDataParsing reads mediaType back and only acts on image entries whose value
                // is 0.
                jsonImgTag.put("mediaType",MEDIA_TYPE_IMAGE);
                jsonImgTag.put("mediaName",imgName);
                //<editor-fold desc="Insert Image Content">
                instance.insertTestImageContent(imgCount, testScheduleId, testScheduleUserId,questionID,choiceID,sourceType,ids,imgSrc,imgName,imagWidth,imgHeight,MEDIA_TYPE_IMAGE,MEDIA_TYPE_NAME_IMAGE);
                //</editor-fold>
                mediaImage.put(jsonImgTag);
            }

            // The "media" key is set even when there are no img tags, because LiveDataParsing
            // reads it with getJSONArray.
            mediaImgList.put("media",mediaImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mediaImgList;
    }
//</editor-fold>

    //<editor-fold desc="Audio Parsing */"/>
    //-----------------Parsing for AUDIO---------------------------------------------------
    public JSONObject parseForAudio(String content,String sourceType){
        String ids = getMediaBasedUniqueId();
        JSONArray mediaAudio = new JSONArray();
        mediaAudioList = new JSONObject();
        Document doc = Jsoup.parse(content);
        Elements audioTag = doc.select("audio");
        // Jsoup searches the audio elements and their descendants, so this catches both audio tags
        // with src and source children with src.
        Elements sourceTags = audioTag.select("[src]");

        try {
            if (audioTag.size() > 0) {
                int audioCount = 0;
                for (Element audio : sourceTags) {
                    JSONObject jsonAudioTag = new JSONObject();
                    audioCount++;
                    String srcMdia = audio.attr("src");
                    // Audio has no size of its own in the markup; each row gets the 50 × density
                    // default for both sides.
                    String imgwidth = "" + (50 * density);
                    String imgheight = "" + (50 * density);
                    String[] srcSplit = srcMdia.split("/");
                    String srcName = srcSplit[srcSplit.length-1];
                    jsonAudioTag.put("mediaType",MEDIA_TYPE_AUDIO);
                    jsonAudioTag.put("mediaName",srcName);
                    //<editor-fold desc="Insert Audio Content">
                    instance.insertTestImageContent(audioCount,testScheduleId,testScheduleUserId,questionID,choiceID,sourceType,ids,srcMdia,srcName,imgwidth,imgheight,MEDIA_TYPE_AUDIO, MEDIA_TYPE_NAME_AUDIO);
                    //</editor-fold>
                    mediaAudio.put(jsonAudioTag);
                }
            }
            mediaAudioList.put("media",mediaAudio);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mediaAudioList;
    }
//</editor-fold>

    //<editor-fold desc="Video Parsing Function */"/>
    //-----------------Parsing for VIDEO---------------------------------------------------
    public JSONObject parseForVideo(String content,String sourceType){
        String ids = getMediaBasedUniqueId();
        JSONArray mediaVideo = new JSONArray();
        mediaVideoList = new JSONObject();
        Document doc = Jsoup.parse(content);
        Elements videoTag = doc.select("video");
        try {
            if (videoTag.size() > 0) {
                int vidCount = 0;
                for (Element vid : videoTag) {
                vidCount++;
                JSONObject jsonVidTag = new JSONObject();
                String srcMdia = vid.attr("src");
                // When the video tag has no src of its own, the first source child carrying src is
                // used instead.
                Element srcChild = vid.select("source[src]").first();
                if (srcMdia.isEmpty() && srcChild != null) {
                    srcMdia = srcChild.attr("src");
                }
                // Width and height are stored exactly as written in the tag, or as empty strings
                // when absent; no clamping or defaults apply to video.
                String imgwidth = vid.attr("width");
                String imgheight = vid.attr("height");
                    String[] srcSplit = srcMdia.split("/");
                String srcName = srcSplit[srcSplit.length-1];
                    jsonVidTag.put("mediaType",MEDIA_TYPE_VIDEO);
                    jsonVidTag.put("mediaName",srcName);
                //<editor-fold desc="Insert Video Content">
                    instance.insertTestImageContent(vidCount,testScheduleId,testScheduleUserId,questionID,choiceID,sourceType,ids,srcMdia,srcName,imgwidth,imgheight,MEDIA_TYPE_VIDEO,MEDIA_TYPE_NAME_VIDEO);
                //</editor-fold>
                    mediaVideo.put(jsonVidTag);
                }
            }
            mediaVideoList.put("media",mediaVideo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mediaVideoList;
    }
//</editor-fold>

    //<editor-fold desc="Functions */"/>
    private static final int MEDIA_TYPE_IMAGE = 0;
    /**
     * These type codes are what LiveDataParsing compares against when deciding which placeholder
     * to insert.
     */
    private static final int MEDIA_TYPE_AUDIO = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;
    private static final String MEDIA_TYPE_NAME_IMAGE = "Image";
    private static final String MEDIA_TYPE_NAME_AUDIO = "audio";
    private static final String MEDIA_TYPE_NAME_VIDEO = "video";
    /**
     * choiceID must be non-null; user "7", question "12" and no choice give "7_12", while choice
     * "3" gives "7_12_3".
     */
    private String getMediaBasedUniqueId(){
        String uniqueID;
        if (choiceID.equals(""))
            uniqueID = testScheduleUserId + "_" + questionID;
        else
            uniqueID = testScheduleUserId + "_" + questionID + "_" + choiceID;
        return uniqueID;
    }
//</editor-fold>
}
