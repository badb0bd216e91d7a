/*
 * Turns a catalog JSON array into CatalogElement objects, each holding an optional CatalogNode
 * plus an optional pre- and post-Condition. parseCatalogResponse walks the array and hands each
 * entry's "node", "pre" and "post" sub-objects to readNodeFromJSON and readConditionFromJSON. It
 * catches failures per part, so one bad entry never stops the list. Node ids are made unique by
 * combining them with the caller's parent id. The node's combined id then becomes the parent id of
 * its conditions, so the node must be read before its conditions.
 */
package com.excel.mlearn.features.course_player.response_processing;

import com.excel.mlearn.core.Constants;
import com.excel.mlearn.features.course_player.view_model.CatalogElement;
import com.excel.mlearn.features.course_player.view_model.CatalogNode;
import com.excel.mlearn.features.course_player.view_model.Condition;
import com.excel.mlearn.features.course_player.view_model.ENUM_CONTENT_TYPE;
import com.excel.mlearn.features.course_player.view_model.ENUM_HASCHILD;
import com.excel.mlearn.features.course_player.view_model.ENUM_TEST_TYPE;
import com.excel.mlearn.features.course_player.view_model.Marks;
import com.excel.mlearn.features.utilities.CoursePlayerConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state apart from the log tag, so one instance can parse any number of responses.
 */
public class CatalogEntityParsing {

    public static String TAG = "CatalogEntityParsing";

    /**
     * Returns one CatalogElement per array entry, in array order, even when every part of an entry
     * fails to parse, because the add sits outside all three try blocks. strParentId is the id of
     * the catalog level these entries sit under.
     */
    public List<CatalogElement> parseCatalogResponse(JSONArray jsonData, String strParentId) {
        List<CatalogElement> listCatalogElements = new ArrayList<CatalogElement>();
        // An empty array is only logged; the loop then runs zero times and an empty list is
        // returned.
        if (jsonData.length() == 0) {
            Constants.printLine(TAG, "Empty catalog response");
        }
        for (int i = 0; i < jsonData.length(); i++) {
            CatalogElement element = new CatalogElement();
            JSONObject jsonDataNode = null;
            // Each part sits in its own try block. A missing required node field makes
            // readNodeFromJSON throw, which is caught here and leaves element.node null, while pre
            // and post are still tried.
            try {
                jsonDataNode = jsonData.getJSONObject(i);
                if (jsonDataNode.has("node")) {
                    if (jsonDataNode.getString("node") != null) {
                        element.node = readNodeFromJSON(jsonDataNode.getJSONObject("node"), strParentId);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (jsonDataNode.has("pre")) {
                    if (jsonDataNode.getString("pre") != null) {
                        // Conditions hang under the node's combined id; when the node failed to
                        // parse, they fall back to the catalog parent id.
                        element.preCondition = readConditionFromJSON(jsonDataNode.getJSONObject("pre"), element.node == null ? strParentId : element.node.id);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (jsonDataNode.has("post")) {
                    if (jsonDataNode.getString("post") != null) {
                        // Same parent choice as for pre; a failing post leaves postCondition null,
                        // but the element is still added.
                        element.postCondition = readConditionFromJSON(jsonDataNode.getJSONObject("post"), element.node == null ? strParentId : element.node.id);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            listCatalogElements.add(element);
        }
        return listCatalogElements;
    }

    /**
     * Builds a CatalogNode and throws RuntimeException when id, name, hasChild or sDate is
     * missing; the caller catches it and drops the half-built node. Optional text fields get the
     * empty string that optString returns for absent keys.
     */
    private CatalogNode readNodeFromJSON(JSONObject jsonDataNode, String strParentId) {
        CatalogNode node = new CatalogNode();

        // Set node's logoPath
        node.logoPath = jsonDataNode.optString("logo");

        // Set node's id
        if (jsonDataNode.has("id")) {
            // The node id by itself has no meaning - it should be only be used together with it's parent's id to form
            // a unique key for this node
            node.id = CoursePlayerConstants.createUniqueKey(strParentId, jsonDataNode.optString("id"));
            // rawId keeps the id exactly as the server sent it, next to the combined key in
            // node.id.
            node.rawId = jsonDataNode.optString("id");
        } else {
            throw new RuntimeException("Error parsing catalog node - " + "No value for id");
        }

        // Set node's name
        if (jsonDataNode.has("name")) {
            node.name = jsonDataNode.optString("name");
        } else {
            throw new RuntimeException("Error parsing catalog node - " + "No value for name");
        }

        // Set node's description
        node.description = jsonDataNode.optString("desc");

        // Set node's shortDescription
        node.shortDescription = jsonDataNode.optString("sDesc");

        // Set node's hasChild flag
        if (jsonDataNode.has("hasChild")) {
            node.hasChild = ENUM_HASCHILD.fromInteger(jsonDataNode.optInt("hasChild"));
        } else {
            throw new RuntimeException("Error parsing catalog node - " + "No value for name");
        }

        // Set node's startDate
        if (jsonDataNode.has("sDate")) {
            node.startDate = jsonDataNode.optString("sDate");
        } else {
            throw new RuntimeException("Error parsing catalog node - " + "No value for sDate");
        }

        // Set nodeType
        if (jsonDataNode.has("nodeType")) {
            node.nodeType = jsonDataNode.optString("nodeType");
        }else{
        	 node.nodeType = "";
        }

        // Set isEnrolled
        if (jsonDataNode.has("isEnrolled")) {
            // The boolean flag is stored as 1 or 0; an absent key gives 0.
            node.isEnrolled = jsonDataNode.optBoolean("isEnrolled") ? 1 : 0;
        } else {
        	node.isEnrolled = 0;
        }

        // Set node's endDate
        node.endDate = jsonDataNode.optString("eDate");

        // Set node's completion percentage
        node.nodeCompletionPercentage = jsonDataNode.optInt("nodeCompletionPercent",-1);

        // Set node's nodeComplete
        node.isComplete = jsonDataNode.optInt("nodeComplete",-1) == 1;

        // Set node's assetLink
        node.assetLink = jsonDataNode.optString("link");

        // Set node's contentType
        node.contentType = ENUM_CONTENT_TYPE.fromString(jsonDataNode.optString("cType"));

        // Set node's parent id
        node.parentId = strParentId;

        // Above, -1 marks a missing completion percentage, and isComplete is true only when
        // nodeComplete is exactly 1. Here an absent provider gives an empty string, absent
        // enrolledUsers gives 0 and absent rating gives NaN, from the org.json opt defaults.
        node.provider = jsonDataNode.optString("provider");
        node.enrolledUserCount = jsonDataNode.optInt("enrolledUsers");
        node.rating = jsonDataNode.optDouble("rating");
        
        // Set purchase 
		if (jsonDataNode.has("purchase")) {
			
			// "purchase" may arrive either as an object or as a JSON string
			JSONObject payObj = jsonDataNode.optJSONObject("purchase");
			// When optJSONObject finds no object, the value is reparsed from its text form; a
			// parse failure is only logged.
			if(payObj == null){
				String strpay = jsonDataNode.optString("purchase");
				try {
					payObj = new JSONObject(strpay);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}

			if (payObj.has("isPurchasable")) {
				node.isPurchasable = payObj.optBoolean("isPurchasable", false);
			} else {
				node.isPurchasable = false;
			}
			// Price is NaN and currency is empty when the purchase object lacks them.
			node.price = payObj.optDouble("price");
			node.currency = payObj.optString("currency");
		
			// enableUnenrollment is read from the node itself, not from the purchase object, and
			// only when a purchase entry exists; otherwise it is not set here.
			if (jsonDataNode.has("enableUnenrollment")) {
				node.enableUnenrollment = jsonDataNode
						.optBoolean("enableUnenrollment", false);
			} else {
				node.enableUnenrollment = false;
			}
			
			node.isDemoAvailable = payObj.optBoolean("isDemoAvailable", false);
		}else{
			       // Without a purchase entry only isPurchasable is set; price, currency,
			       // enableUnenrollment and isDemoAvailable are not touched.
			       node.isPurchasable = false;
		}

		if (jsonDataNode.has("goldCoins")) {
			node.goldCoins = jsonDataNode.optInt("goldCoins", 0);
		} else {
			node.goldCoins = 0;

		}
		// set node user count
		node.userCompletedCount = jsonDataNode.optInt("usersCompleted", 0);
		// Product, application and user identifiers default to empty strings when absent.
		node.LMSProductID = jsonDataNode.optString("LMSProductID", "");
		node.applicationCode = jsonDataNode.optString("ApplicationCode", "");
		node.LMSuserID = jsonDataNode.optString("LMSUserID", "");
		node.productCode = jsonDataNode.optString("productCode", "");
		
        return node;
    }

	/**
	 * Builds a Condition under strParentID, which is either the owning node's combined id or the
	 * catalog parent id. A missing id, name or type throws RuntimeException to the caller, whose
	 * catch leaves that pre or post slot null.
	 */
	private Condition readConditionFromJSON(JSONObject jsonCondition,
			String strParentID) {
		Condition condition = new Condition();

		condition.parentId = strParentID;

		// Set condition's id
		if (jsonCondition.has("id")) {
			// Condition ids are combined with the parent the same way node ids are, so conditions
			// with the same raw id under different nodes get different keys.
			condition.id = CoursePlayerConstants.createUniqueKey(strParentID,
					jsonCondition.optString("id"));
		} else {
			throw new RuntimeException("Error parsing pre/post - "
					+ "No value for id");
		}

		// Set scheduleUserId
		condition.scheduleUserId = jsonCondition.optString("scheduleUserId");

		// Set condition's name
		if (jsonCondition.has("name")) {
			condition.name = jsonCondition.optString("name");
		} else {
			throw new RuntimeException("Error parsing pre/post - "
					+ "No value for name");
		}

		// Set condition's type
		if (jsonCondition.has("type")) {
			condition.type = ENUM_TEST_TYPE.fromInt(jsonCondition
					.optInt("type"));
		} else {
			throw new RuntimeException("Error parsing pre/post - "
					+ "No value for type");
		}

		// Set condition's description
		condition.description = jsonCondition.optString("desc");

		// Set condition's startDate
		condition.startDate = jsonCondition.optString("sDate");

		// Set condition's endDate
		condition.endDate = jsonCondition.optString("eDate");

		// Set condition's bestObtainedMark
		JSONObject jsonMarks = jsonCondition
				.optJSONObject("bestObtainedMark");
		if (jsonMarks != null) {
			// Marks is created only when bestObtainedMark is present as an object; otherwise
			// obtainedMarks is left unset.
			condition.obtainedMarks = new Marks();
			// A missing max or obtained value reads as NaN.
			condition.obtainedMarks.maxMarks = jsonMarks
					.optDouble("max");
			condition.obtainedMarks.obtainedMarks = jsonMarks
					.optDouble("obtained");
			
		}

		// Set condition's isCompleted
		condition.isCompleted = jsonCondition.optBoolean("complete");
		
		// Set isMandatory
		condition.isMandatory = jsonCondition.optBoolean("mandatory");
				
		// isCompleted and isMandatory are false when their keys are absent.
		return condition;
	}
}
