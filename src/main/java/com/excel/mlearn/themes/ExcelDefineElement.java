/*
 * Turns one named entry of the "themeOne" section of the shared theme JSON into a view background.
 * defineElement reads the entry's normalState and pressedState blocks and passes each block's
 * innerShape array and outerShape object to giveMeShape. giveMeShape returns the layers, and
 * defineElement stacks them into LayerDrawables and combines those in a StateListDrawable that
 * becomes the view's background. Color names are resolved through the ColorCodes instance from
 * getInstance() with no Context. As a side effect, defineElement sets the static text size and
 * color that the static getters return.
 */
package com.excel.mlearn.themes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExcelDefineElement {

  protected Context context = null;
  protected String tag = "";
  protected View view = null;
  /**
   * These two fields are static, so every instance shares them, and the getters report whatever
   * the most recent defineElement call of any instance left.
   */
  protected static int textSize;
  protected static int textColor;

  public ExcelDefineElement(Context context, View v, String tag) {
    this.context = context;
    this.view = v;
    this.tag = tag;
  }

  /**
   * Builds the view's background from the "themeOne" entry named by tag. pressedStateMode 0
   * maps the pressed look to state_pressed, 1 maps it to state_checked, and any other value to
   * neither. Focus always uses the pressed look.
   */
  @SuppressLint("NewApi")
  public void defineElement(int pressedStateMode) {
    // Resetting to 15 and black on every call keeps an entry without textSize or textColor from
    // inheriting the previous element's values.
    textSize = 15;
    textColor = Color.parseColor("#000000");
    JSONObject normalStateJson = null, pressedStateJson = null, jsonObject = null, pressedOuterJson = null, shapeObject;
    JSONArray innerShapeJsonArray = null;
    JSONArray pressedInnerShapeJsonArray = null;
    Drawable drawable[] = null;
    try {
      // The theme JSON is loaded lazily, the first time any element needs it.
      if (ExcelConstant.themeObject == null)
        ExcelConstant.loadJSONFromAsset(context);
      JSONObject themeOneJson = ExcelConstant.themeObject.getJSONObject("themeOne");
      shapeObject = null;
      // A tag missing from themeOne makes getJSONObject throw a JSONException, which is caught
      // below, and then no background is set. A null tag leaves shapeObject null with the same
      // result.
      if (tag != null)
        shapeObject = themeOneJson.getJSONObject(tag);

      if (shapeObject != null) {

        if (shapeObject.has("normalState")) {

          // innerShape is optional. Without outerShape, jsonObject stays null and giveMeShape
          // returns null, so this state contributes no drawable.
          normalStateJson = shapeObject.getJSONObject("normalState");
          if (normalStateJson.has("innerShape")) {
            innerShapeJsonArray = normalStateJson.getJSONArray("innerShape");
          }
          if (normalStateJson.has("outerShape")) {
            jsonObject = normalStateJson.getJSONObject("outerShape");
          } else {
            jsonObject = null;
          }
        } else {
          normalStateJson = null;
          jsonObject = null;

        }
        if (shapeObject.has("pressedState")) {

          pressedStateJson = shapeObject.getJSONObject("pressedState");
          if (pressedStateJson.has("innerShape")) {
            pressedInnerShapeJsonArray = pressedStateJson.getJSONArray("innerShape");
          }
          if (pressedStateJson.has("outerShape")) {
            pressedOuterJson = pressedStateJson.getJSONObject("outerShape");
          } else {
            pressedOuterJson = null;
          }
        } else {
          pressedStateJson = null;
        }

        if (shapeObject.has("textSize")) {
          textSize = shapeObject.getInt("textSize");
        }
        if (shapeObject.has("textColor")) {
          // The textColor value is a key into ColorCodes, not a color. A looked-up string that
          // Color.parseColor rejects raises IllegalArgumentException, which is caught below, and
          // the color stays black.
          textColor = Color.parseColor(ColorCodes.getInstance().getColorValue(shapeObject.getString("textColor")));
        }

      }

    } catch (JSONException jexc) {
      jexc.printStackTrace();
    } catch (IllegalArgumentException iaexc) {
      iaexc.printStackTrace();
    }

    // Whatever was read before a parse error is still applied
    StateListDrawable states = null;
    Drawable drawable1 = null;
    Drawable drawable2 = null;
    if (normalStateJson != null) {
      // LayerDrawable draws index 0 first, so the inner shapes sit underneath and the outer
      // gradient, which giveMeShape puts last, is drawn on top.
      drawable = giveMeShape(innerShapeJsonArray, jsonObject);

      if (drawable != null)
        drawable1 = new LayerDrawable(drawable);
    }

    if (pressedStateJson != null) {
      drawable = giveMeShape(pressedInnerShapeJsonArray, pressedOuterJson);

      if (drawable != null) {
        drawable2 = new LayerDrawable(drawable);
      }
    }

    // The background is replaced only when a normal-state drawable exists. A pressed look without
    // a normal one is discarded.
    if (drawable1 != null) {
      if (drawable2 != null) {

        // StateListDrawable uses the first entry whose states match, in insertion order. The empty
        // default must therefore be added last, or it would match every state and hide the pressed
        // look.
        states = new StateListDrawable();
        if (pressedStateMode == 0)
          states.addState(new int[] { android.R.attr.state_pressed }, drawable2);
        else if (pressedStateMode == 1) {
          states.addState(new int[] { android.R.attr.state_checked }, drawable2);
        }
        states.addState(new int[] { android.R.attr.state_focused }, drawable2);

        states.addState(new int[] {}, drawable1);

        // Setting a background can replace the view's padding with the drawable's padding, and the
        // inner ShapeDrawables carry their own. Saving the padding and restoring it afterwards
        // keeps the layout unchanged.
        int originalLeftPadding = view.getPaddingLeft();
        int originalRightPadding = view.getPaddingRight();
        int originalTopPadding = view.getPaddingTop();
        int originalBottomPadding = view.getPaddingBottom();
        ExcelConstant.setDrawable(view, states);
        view.setPadding(originalLeftPadding, originalTopPadding, originalRightPadding, originalBottomPadding);

      } else {

        // With no pressed look, the list holds only the default entry wrapping the normal
        // drawable.
        states = new StateListDrawable();

        states.addState(new int[] {}, drawable1);

        int originalLeftPadding = view.getPaddingLeft();
        int originalRightPadding = view.getPaddingRight();
        int originalTopPadding = view.getPaddingTop();
        int originalBottomPadding = view.getPaddingBottom();
        ExcelConstant.setDrawable(view, states);
        view.setPadding(originalLeftPadding, originalTopPadding, originalRightPadding, originalBottomPadding);
      }
    }

  }

  /**
   * Returns an array of innerShape.length() + 1 layers: inner shapes at 0..n-1 and the gradient
   * from shapeData at index n. It returns null when shapeData is null, even if inner shapes are
   * given. A caught exception partway leaves the remaining slots null.
   */
  public Drawable[] giveMeShape(JSONArray innerShape, JSONObject shapeData) {
    RectShape shape = new RectShape();
    float corners[] = { 0, 0, 0, 0, 0, 0, 0, 0 };
    JSONObject jsonObject;
    GradientDrawable gradient = null;
    Drawable drawable[] = null;

    Color.parseColor("#33999999");
    // These gray stops survive when the colors given match no branch below. For example,
    // startColor and endColor without centerColor fall to the final else, fail its all-three test,
    // and the gradient stays #CCCCCC.
    int startColor = Color.parseColor("#CCCCCC");
    int centerColor = Color.parseColor("#CCCCCC");
    int endColor = Color.parseColor("#CCCCCC");

    int arraySize = 0;

    // CHECKING INNER SHAPE OR ARRAY AVALIABLE OR NOT
    if (innerShape != null)
      arraySize = innerShape.length();

    if (shapeData != null) {
      try {
        drawable = new Drawable[arraySize + 1];
        int colorInt = 0;
        int shapeInt = 0;

        // shapeInt and corners carry over to the next inner entry when it omits them. shape 1
        // gives an oval and 0 a rounded rectangle, and any other value keeps the previous shape,
        // which starts as a plain RectShape.
        for (int i = 0; i < arraySize; i++) {
          jsonObject = innerShape.getJSONObject(i);
          if (jsonObject.has("shape"))
            shapeInt = jsonObject.getInt("shape");
          if (jsonObject.has("corner"))
            corners = getMeRadius(jsonObject.getJSONArray("corner"));

          if (shapeInt == 1) {
            shape = new OvalShape();
          } else if (shapeInt == 0) {
            shape = new RoundRectShape(corners, null, null);
          }

          // color and the four paddings are required. A missing key throws JSONException and ends
          // the whole method.
          String color = jsonObject.getString("color");
          colorInt = Color.parseColor(ColorCodes.getInstance().getColorValue(color));

          int topPadding = jsonObject.getInt("topPadding");
          int leftPadding = jsonObject.getInt("leftPadding");
          int rightPadding = jsonObject.getInt("rightPadding");
          int bottomPadding = jsonObject.getInt("bottomPadding");

          ShapeDrawable d = new ShapeDrawable(shape);
          d.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
          d.getPaint().setColor(colorInt);
          d.getPaint().setAntiAlias(true);
          d.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
          d.getPaint().setStrokeWidth(1);

          drawable[i] = d;
        }

        // An empty string means the key was absent. A looked-up value of the literal "null"
        // becomes 0, a fully transparent color.
        String displayColor = "", startDisplayColor = "", centerDisplayColor = "", endDisplayColor = "";

        if (shapeData.has("color"))
          displayColor = ColorCodes.getInstance().getColorValue(shapeData.getString("color"));

        if (shapeData.has("startColor"))
          startDisplayColor = ColorCodes.getInstance().getColorValue(shapeData.getString("startColor"));

        if (shapeData.has("centerColor"))
          centerDisplayColor = ColorCodes.getInstance().getColorValue(shapeData.getString("centerColor"));

        if (shapeData.has("endColor"))
          endDisplayColor = ColorCodes.getInstance().getColorValue(shapeData.getString("endColor"));

        // Without its own shape, the outer layer reuses the last inner entry's shapeInt. The
        // normalization below maps 1 to GradientDrawable's oval and every other value to its
        // rectangle.
        if (shapeData.has("shape"))
          shapeInt = shapeData.getInt("shape");

        if (shapeData.has("corner"))
          corners = getMeRadius(shapeData.getJSONArray("corner"));

        if (shapeInt == 1) {
          shapeInt = 1;
        } else {
          shapeInt = 0;
        }

        // displayColor is compared with "null" here, not "". With no color keys at all,
        // displayColor is "", the test passes, no branch inside matches, and the stops stay gray.
        // The zeroing else is reached only when color resolves to "null" and no stop colors are
        // given.
        if (!displayColor.equals("null") || !startDisplayColor.equals("") || !centerDisplayColor.equals("") || !endDisplayColor.equals("")) {

          // A single color from color, startColor, centerColor or endColor given alone fills all
          // three stops, making the gradient a solid fill.
          if (!displayColor.equals("") && startDisplayColor.equals("") && centerDisplayColor.equals("") && endDisplayColor.equals("")) {
            if (!displayColor.equals("null")) {
              startColor = Color.parseColor(displayColor);
              centerColor = Color.parseColor(displayColor);
              endColor = Color.parseColor(displayColor);
            } else {
              startColor = 0;
              centerColor = 0;
              endColor = 0;
            }

          } else if (!startDisplayColor.equals("") && centerDisplayColor.equals("") && endDisplayColor.equals("")) {
            if (!startDisplayColor.equals("null")) {
              startColor = Color.parseColor(startDisplayColor);
              centerColor = Color.parseColor(startDisplayColor);
              endColor = Color.parseColor(startDisplayColor);
            } else {
              startColor = 0;
              centerColor = 0;
              endColor = 0;
            }

          } else if (!centerDisplayColor.equals("") && startDisplayColor.equals("") && endDisplayColor.equals("")) {
            if (!centerDisplayColor.equals("null")) {
              startColor = Color.parseColor(centerDisplayColor);
              centerColor = Color.parseColor(centerDisplayColor);
              endColor = Color.parseColor(centerDisplayColor);
            } else {
              startColor = 0;
              centerColor = 0;
              endColor = 0;

            }
          } else if (!endDisplayColor.equals("") && startDisplayColor.equals("") && centerDisplayColor.equals("")) {
            if (!endDisplayColor.equals("null")) {
              startColor = Color.parseColor(endDisplayColor);
              centerColor = Color.parseColor(endDisplayColor);
              endColor = Color.parseColor(endDisplayColor);
            } else {
              startColor = 0;
              centerColor = 0;
              endColor = 0;
            }

          } else {

            // When all three stops are given, each is parsed separately, and "null" stands for
            // transparent 0.
            if (!startDisplayColor.equals("") && !centerDisplayColor.equals("") && !endDisplayColor.equals("")) {
              startColor = startDisplayColor.equals("null") ? 0 : Color.parseColor(startDisplayColor);
              centerColor = centerDisplayColor.equals("null") ? 0 : Color.parseColor(centerDisplayColor);
              endColor = endDisplayColor.equals("null") ? 0 : Color.parseColor(endDisplayColor);

            }
          }
        } else {
          startColor = 0;
          centerColor = 0;
          endColor = 0;
        }
        int gradientTypeInt = 0;
        // The value is passed unchanged to setGradientType, where 0, 1 and 2 are
        // GradientDrawable's linear, radial and sweep.
        if (shapeData.has("gradientType")) {
          gradientTypeInt = shapeData.getInt("gradientType");
        }

        gradient = new GradientDrawable(setOrientation(shapeData), new int[] { startColor, centerColor, endColor });
        gradient.setGradientType(gradientTypeInt);
        gradient.setShape(shapeInt);
        gradient.setCornerRadii(corners);
        drawable[arraySize] = gradient;

      } catch (JSONException jsonException) {
        jsonException.printStackTrace();
      } catch (IllegalArgumentException consException) {
        consException.printStackTrace();

      }
    }
    return drawable;
  }

  /**
   * Expands each corner value into an equal x/y radius pair, the eight-float layout that
   * RoundRectShape and setCornerRadii take. For example, [4, 8] gives {4,4,8,8,0,0,0,0}, and
   * corners not listed stay 0. More than four entries throw ArrayIndexOutOfBoundsException, which
   * no caller here catches.
   */
  public float[] getMeRadius(JSONArray corner) throws JSONException {

    float returnProcess[] = new float[8];
    int returnPosition = 0;
    for (int j = 0; j < corner.length(); j++) {
      returnProcess[returnPosition] = corner.getInt(j);
      returnProcess[returnPosition + 1] = corner.getInt(j);
      returnPosition = returnPosition + 2;
    }
    return returnProcess;
  }

  /**
   * Maps gradientOrientation values 0 to 3 to top-bottom, bottom-top, left-right and right-left. A
   * missing key, an unreadable value or any other number gives TOP_BOTTOM.
   */
  public GradientDrawable.Orientation setOrientation(JSONObject shapeData) {
    GradientDrawable.Orientation returnValue = GradientDrawable.Orientation.TOP_BOTTOM;
    int orientationInt = 0;
    try {
      if (shapeData.has("gradientOrientation"))
        orientationInt = shapeData.getInt("gradientOrientation");
    } catch (JSONException jsonexc) {
      jsonexc.printStackTrace();
    }
    switch (orientationInt) {
      case 0:
        returnValue = GradientDrawable.Orientation.TOP_BOTTOM;
        break;
      case 1:
        returnValue = GradientDrawable.Orientation.BOTTOM_TOP;
        break;
      case 2:
        returnValue = GradientDrawable.Orientation.LEFT_RIGHT;
        break;
      case 3:
        returnValue = GradientDrawable.Orientation.RIGHT_LEFT;
        break;

      default:
        break;
    }
    return returnValue;
  }

  /**
   * Valid only after some defineElement call, since nothing else sets the static text size.
   */
  public static int getTextSize() {
    return textSize;
  }

  public static int getTextColor() {
    return textColor;
  }
}
