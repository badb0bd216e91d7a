/*
 * Turns a question or choice HTML fragment into plain text in which tables, images, audio and
 * video are swapped for the words QueTable, testImage, testAudio and testVideo. parseForHTMLTags
 * drives the whole path. It runs ContentParsing over the content, which stores the elements, then
 * uses the returned lists to cut each element out of the HTML in document order. It then flattens
 * the result to text and spaces the placeholders off from neighbouring words. The other helpers
 * are string utilities that work on these placeholder words.
 */
package com.excel.mlearn.features.test_player.content_parsing;

import android.content.Context;
import android.text.Html;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

public class LiveDataParsing{

    private String queType;
    private String choiceID;
    private String questionID;
    private String testScheduleID;
    private String testScheduleUserId;
    /**
     * Raw HTML given at construction; parseForHTMLTags works on a local copy and never changes
     * this field.
     */
    private String content;
    private Context context;

    public LiveDataParsing(String content, Context context, String testScheduleID,String questionID,String testScheduleUserId,String choiceID,String queType) {
        this.content = content;
        this.context = context;
        this.testScheduleID = testScheduleID;
        this.questionID = questionID;
        this.testScheduleUserId = testScheduleUserId;
        this.choiceID = choiceID;
        this.queType = queType;
    }
    public String parseForHTMLTags(String sourceType){
        String output = "";
        String content = this.content;
        // A fresh ContentParsing per call keeps its table list from carrying entries over from
        // earlier calls.
        ContentParsing cp = new ContentParsing(context,testScheduleID,questionID,testScheduleUserId,choiceID);
        ArrayList<String> tblList = cp.parseForTable(content,sourceType);
        JSONObject imgMedia = cp.parseForImage(content,sourceType);
        JSONObject audioMedia = cp.parseForAudio(content,sourceType);
        JSONObject videoMedia = cp.parseForVideo(content,sourceType);

        try {
            // getJSONArray throws when "media" is missing, which skips to the catch with output
            // still "", and that empty string then goes through validateIdentifiers.
            JSONArray allImgMedia = imgMedia.getJSONArray("media");
            JSONArray allAudioMedia = audioMedia.getJSONArray("media");
            JSONArray allVideoMedia = videoMedia.getJSONArray("media");

            // Replacements run table, image, audio, video, and each one searches the string left
            // by the one before.
            if (tblList.size() > 0){
                content = findAndReplaceTableTag(tblList,content);
            }
            if (allImgMedia != null && allImgMedia.length() > 0){
                content = findAndReplaceImageTag(allImgMedia,content);
            }
            if (allAudioMedia != null && allAudioMedia.length() > 0){
                content = findAndReplaceAudioTag(allAudioMedia,content);
            }
            if (allVideoMedia != null && allVideoMedia.length() > 0){
                content = findAndReplaceVideoTag(allVideoMedia,content);
            }

            // The br tags get a space so the lines on either side don't merge. Decoding the text a
            // second time, entities only, decodes entities that were themselves escaped, and a
            // bracket decoded there stays as text.
            if ((allAudioMedia != null && allAudioMedia.length() > 0) || (allVideoMedia != null && allVideoMedia.length() > 0) ||
                    (allImgMedia != null && allImgMedia.length() > 0) || (tblList.size() > 0 && queType.equals("5"))){
                Document doc = Jsoup.parse(content);
                doc.select("br").append(" ");
                content = doc.text();
            } else {
                content = Html.fromHtml(content).toString();
            }
            output = Parser.unescapeEntities(content, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so placeholders glued to words are split apart on every
        // path.
        output =  validateIdentifiers(output);
        return output;
    }

    /**
     * Replaces tables one at a time from the front: "x<table>..</table>y" becomes "xQueTabley",
     * and validateIdentifiers later turns it into "x QueTable y".
     */
    private static String findAndReplaceTableTag(ArrayList allTables,String contentTable) {
        for (int el = 0; el < allTables.size(); el++) {
            String tb_string = "";
            String tbltag_content = (String) allTables.get(el);
            // Tables with no cell text are skipped, so their markup is left for the text
            // extraction step.
            if(!tbltag_content.equals("")){
                int start = contentTable.indexOf("<table");
                int end = contentTable.indexOf("</table>") + "</table>".length();

                if (start == -1) {
                    return contentTable;
                } else {
                    tb_string = contentTable.substring(start, end);
                    // String.replace swaps every identical copy of this markup, so repeated
                    // identical tables all become placeholders in one pass.
                    tb_string = contentTable.replace(tb_string, "QueTable");
                }
                contentTable = tb_string;
            }
        }
        return contentTable;
    }

    private String findAndReplaceImageTag(JSONArray allImgMedia,String contentImg) {
        try {
            for (int el = 0; el < allImgMedia.length(); el++) {
                String tb_string = "";
                JSONObject jsonObject = allImgMedia.getJSONObject(el);
                if(jsonObject.getInt("mediaType") == 0){
                    int start = contentImg.indexOf("<img");
                    // The tag ends at the first ">" after "<img", which covers both "<img ...>"
                    // and "<img .../>".
                    int end = contentImg.indexOf(">", start) + ">".length();

                    if (start == -1) {
                        return contentImg;
                    } else {
                        tb_string = contentImg.substring(start, end);
                        tb_string = contentImg.replace(tb_string, "testImage");
                    }
                    contentImg = tb_string;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contentImg;
    }

    private String findAndReplaceAudioTag(JSONArray allAudioMedia,String contentAudio) {
        try {
            for (int el = 0; el < allAudioMedia.length(); el++) {
                String tb_string = "";
                JSONObject jsonObject = allAudioMedia.getJSONObject(el);
                if(jsonObject.getInt("mediaType") == 1){
                    int start = contentAudio.indexOf("<audio");
                    // The search for the closing tag starts at the opening tag, so the cut covers
                    // the first complete audio element.
                    int end = contentAudio.indexOf("</audio>", start) + "</audio>".length();

                    if (start == -1) {
                        return contentAudio;
                    } else {
                        tb_string = contentAudio.substring(start, end);
                        tb_string = contentAudio.replace(tb_string, "testAudio");
                    }
                    contentAudio = tb_string;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contentAudio;
    }

    private String findAndReplaceVideoTag(JSONArray allVideoMedia,String contentVideo) {
        try {
            for (int el = 0; el < allVideoMedia.length(); el++) {
                String tb_string = "";
                JSONObject jsonObject = allVideoMedia.getJSONObject(el);
                if(jsonObject.getInt("mediaType") == 2){
                    int start = contentVideo.indexOf("<video");
                    // Same cut as for audio: from the first "<video" to the first "</video>" after
                    // it, closing tag included.
                    int end = contentVideo.indexOf("</video>", start) + "</video>".length();

                    if (start == -1) {
                        return contentVideo;
                    } else {
                        tb_string = contentVideo.substring(start, end);
                        tb_string = contentVideo.replace(tb_string, "testVideo");
                    }
                    contentVideo = tb_string;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contentVideo;
    }

    // Collapses whitespace and line breaks that directly follow each identifier into a single space
    private String findAndReplaceGapsBetween(String content){
        int len = "QueTable".length();
        int a = content.indexOf("QueTable",0);

        while (a != -1){
            int end = a + len;
            String temp = content.substring(end,content.length());
            String regex = "^[\\s\n\t\r/<br/\\>/]*";
            temp = temp.replaceAll(regex,"");
            // b is where the text resumes after the stripped run; when it differs from a, the
            // placeholder and the run are replaced by the placeholder plus one space, e.g.
            // "QueTable \n\n Next" becomes "QueTable Next".
            int b = content.indexOf(temp,a);

            int g = b + 0;

            if(g != a){
                String temp1 = content.substring(a, g);
                content = content.replaceAll(temp1,"QueTable ");
            }
            // The next search starts past the previous placeholder, so each one is visited once.
            a = content.indexOf("QueTable",end);
        }

        //For IMAGE--------------------------------------------------------------------------------
        int lenImg = "testImage".length();
        // The same collapsing pass, repeated for image placeholders.
        int aImg = content.indexOf("testImage",0);
        while (aImg != -1){
            int endImg = aImg + lenImg;
            String tempImg = content.substring(endImg,content.length());
            String regex = "^[\\s\n\t\r/<br/\\>/]*";
            tempImg = tempImg.replaceAll(regex,"");
            int b = content.indexOf(tempImg,aImg);
            int g = b + 0;
            if(g != aImg){
                String temp1 = content.substring(aImg, g);
                content = content.replaceAll(temp1,"testImage ");
            }
            aImg = content.indexOf("testImage",endImg);
        }

        return content;
    }

    private String validateIdentifiers(String contentValidate) {

        String temp = contentValidate.trim();
        if (temp.length() > 0) {
            // Tokens are split on runs of whitespace, so only tokens that glue a placeholder to
            // other characters need rewriting.
            String[] justSplit = temp.split("\\s+");
            for (int i = 0; i < justSplit.length; i++) {

                String value = justSplit[i];

                // A token like "helloQueTable," becomes "hello QueTable ," and replaces that token
                // everywhere it appears in the text.
                if (!value.equals("QueTable") && value.contains("QueTable")) {
                    String testToReplace = simpleConvertionIdentifierWithSpace(value, "QueTable");
                    contentValidate = contentValidate.replace(value, testToReplace);
                    value = testToReplace;
                }
                // value now holds the rewritten token, so a token carrying both placeholders gets
                // spaced for both.
                if (!value.equals("testImage") && value.contains("testImage")) {
                    String textImage = simpleConvertionIdentifierWithSpace(value, "testImage");
                    contentValidate = contentValidate.replace(value, textImage);
                    value = textImage;
                }
                if (!value.equals(" ") && value.contains(" ")) {
                    String spaceTest = simpleConvertionIdentifierWithSpace(value, " ");
                    contentValidate = contentValidate.replace(value, spaceTest);
                }
            }
        }
        return contentValidate;
    }

    public int replaceImageWithIdentifier(){
        return 0;
    }

    /**
     * Spacing depends on where the identifier first occurs, but it is applied to every occurrence:
     * "QueTableabc" gives "QueTable abc", "abcQueTable" gives "abc QueTable", and "aQueTableb"
     * gives "a QueTable b".
     */
    public String convertIdentifierWithSpace(String stringContent, String identifier) {
        String contentToUpdated = "";
        if (stringContent.indexOf(identifier) == 0) {
            //Starts with identifier
            contentToUpdated = stringContent.replaceAll(identifier, identifier + " ");

        } else if ((stringContent.indexOf(identifier) + identifier.length()) == stringContent.length()) {
            //Ends with identifier
            contentToUpdated = stringContent.replaceAll(identifier, " " + identifier);

        } else {
            contentToUpdated = stringContent.replaceAll(identifier, " " + identifier + " ");//Identifier in the middle

        }
        return contentToUpdated;
    }

    public String simpleConvertionIdentifierWithSpace(String stringContent, String identifier) {
        // Pads every occurrence on both sides, then collapses double spaces and trims, so
        // "xQueTable" becomes "x QueTable".
        String contentToUpdated = stringContent.replaceAll(identifier, " " + identifier + " ").replaceAll("  ", " ").trim();
        return contentToUpdated;
    }
}
