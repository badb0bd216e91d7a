/*
 * Builds a non-cancelable dialog with a title, a body text and a row of caller-supplied buttons,
 * using the custom_dialog layout. The constructors only record string resource IDs. onCreate
 * inflates the layout, attaches those strings as view tags, and caches the title, body and
 * button-row views. The setters and addButton write to those cached views, so they work only after
 * the dialog has been created, typically by show().
 */
package com.excel.mlearn.core.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.excel.mlearn.R;

public class CustomDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Each tag field holds a string resource ID; zero or below means no tag is set, which is what
     * the context-only constructor produces by passing zeros.
     */
    private int outerLayoutTag = -1;
    private int titleTag = -1;
    private int messageTag = -1;
    private int buttonTag = -1;
    private TextView dialogeTitle;
    private TextView dialogeBody;
    private LinearLayout buttonLayout;
    private Context context;

    public CustomDialog(Context context, int outerLayoutTag, int titleTag, int messageTag, int buttonTag) {
        super(context, R.style.customDialoge);
        this.context = context;
        this.outerLayoutTag = outerLayoutTag;
        this.titleTag = titleTag;
        this.messageTag = messageTag;
        this.buttonTag = buttonTag;
    }

    public CustomDialog(Context context, int outerLayoutTag, int titleTag, int messageTag, int buttonTag, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.outerLayoutTag = outerLayoutTag;
        this.titleTag = titleTag;
        this.messageTag = messageTag;
        this.buttonTag = buttonTag;
    }

    public CustomDialog(Context context) {
        this(context, 0, 0, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        RelativeLayout normalDialog = (RelativeLayout) findViewById(R.id.normalDialog);
        // The > 0 guard keeps getString from being called with resource ID 0, which would throw,
        // when the context-only constructor was used.
        if (outerLayoutTag > 0)
            normalDialog.setTag(context.getResources().getString(outerLayoutTag));
        dialogeTitle = (TextView) findViewById(R.id.bodyTitle);
        if (titleTag > 0)
            dialogeTitle.setTag(context.getResources().getString(titleTag));
        dialogeBody = (TextView) findViewById(R.id.bodyMessage);
        if (messageTag > 0)
            dialogeBody.setTag(context.getResources().getString(messageTag));
        buttonLayout = (LinearLayout) findViewById(R.id.dialogButtons);
        // Back presses and outside touches do not close it, so it closes only through dismiss(),
        // for example from a button listener.
        setCancelable(false);
    }

    public void setDialogeTitleTagId(int messageId) {
        dialogeTitle.setText("tag ID");
    }

    public void setDialogeContentTagId(int messageId) {
        dialogeBody.setText("tag ID");
    }

    public void setDialogeContentText(String message) {
        dialogeBody.setText(message);
    }

    public void setDialogeContentString(String message) {
        dialogeBody.setText(message);

    }


    /**
     * Width 0 with weight 1 gives every added button an equal share of the row, e.g. three buttons
     * each take a third. buttonIndex is the row position passed to addView, where -1 appends; it
     * must not exceed the current number of buttons.
     */
    public void addButton(Button ok, int messageId, int buttonIndex, android.view.View.OnClickListener listener) {
        ok.setOnClickListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.width = 0;
        lp.weight = 1;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        ok.setLayoutParams(lp);
        // Every button gets the same tag string, taken from buttonTag.
        if (buttonTag > 0)
            ok.setTag(context.getResources().getString(buttonTag));
        buttonLayout.addView(ok, buttonIndex);
        ok.setText("tag ID");
    }

    public void addButton(Button ok, String message, int buttonIndex, android.view.View.OnClickListener listener) {
        ok.setOnClickListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.width = 0;
        lp.weight = 1;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        ok.setLayoutParams(lp);
        if (buttonTag > 0)
            ok.setTag(context.getResources().getString(buttonTag));
        buttonLayout.addView(ok, buttonIndex);
        // Only this String overload applies fixed text and background colors; the resource-ID
        // overload keeps the button's own styling.
        ok.setTextColor(Color.parseColor("#ffffff"));
        ok.setBackgroundColor(Color.parseColor("#82000000"));


        ok.setText(message);
    }


    public void setDialogeTitle(String str) {
        dialogeTitle.setText(str);
    }

    @Override
    public void onClick(View view) {
        return;
    }


}
