/*
 * Builds the privacy dialog's whole view in code: a vertical column of the entry's title, its HTML
 * content in a scroll view that takes the spare height, and a row of two equal-width buttons that
 * each report to the listener. The constructor picks the theme and window size from one flag and
 * takes the three colours from its subclass, so each subclass is only a constructor call. Clicks
 * don't close the dialog, so whoever holds the listener must call dismiss.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

/**
 * What the four privacy dialogs share: the policy's title and HTML text, scrolling, a reject
 * button (onClose 0) and an agree button (onClose 1). It can't be cancelled; the listener's owner
 * dismisses it. The subclasses give the size and the colours.
 */
public class BaseUserPrivacyTipDialog extends Dialog implements UserPrivacyShowInterface {

    /**
     * Reads entry.title and entry.content once, here, so changes to the entry after construction
     * don't reach a dialog already built.
     */
    protected BaseUserPrivacyTipDialog(Context context, final UerPrivacyEntry entry, final UserPrivacyTipListener listener,
                                       boolean fullScreen, int bgColor, int textColor, int accentColor) {
        // The theme must go to the Dialog constructor; the fullscreen theme removes the dialog
        // frame, and the other theme keeps it.
        super(context, fullScreen ? android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen
                : android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        // With cancelling off, neither the back key nor a touch outside closes the dialog, so one
        // of the two buttons is the only way to reach the listener.
        setCancelable(false);
        // Converts 16 dp to pixels for the padding and the gaps; at density 2.0 pad is 32 px, and
        // the cast truncates any fraction, so 16 × 1.5 gives 24.
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(bgColor);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText(entry.title);
        title.setTextColor(textColor);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView content = new TextView(context);
        // Renders the entry's HTML markup as styled text; an empty content string gives an empty,
        // scrollable area.
        content.setText(Html.fromHtml(entry.content));
        content.setTextColor(textColor);
        content.setLinkTextColor(accentColor);
        content.setTextSize(14);
        // Without a link movement method the links in the HTML would show but not respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        // Zero height with weight 1 gives the scroll view all the height the title and buttons
        // leave, so long text scrolls and the buttons stay on screen.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        scrollParams.topMargin = pad;
        scrollParams.bottomMargin = pad;
        root.addView(scroll, scrollParams);

        LinearLayout buttons = new LinearLayout(context);
        // The reject button takes a fixed colour rather than the subclass's accent, and weight 1
        // on both buttons splits the row evenly.
        buttons.addView(button(context, SsjjFNLang.PRIVACY_REJECT, 0xFF9E9E9E, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose(0, entry);
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        // The left margin on the agree button alone puts one pad-wide gap between the two buttons.
        agreeParams.leftMargin = pad;
        buttons.addView(button(context, SsjjFNLang.PRIVACY_AGREE, accentColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose(1, entry);
            }
        }), agreeParams);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // Sized after setContentView; the small form takes 85% of the screen width and 60% of its
        // height, so a 1080 × 2340 screen gives 918 × 1404 px, multiplied before the integer
        // divide.
        getWindow().setLayout(fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : screen.widthPixels * 85 / 100,
                fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : screen.heightPixels * 60 / 100);
    }

    /**
     * Setting a background colour replaces the button's themed background, so text is always drawn
     * in white on the given colour.
     */
    private static Button button(Context context, String text, int color, View.OnClickListener onClick) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(0xFFFFFFFF);
        button.setBackgroundColor(color);
        button.setOnClickListener(onClick);
        return button;
    }
}
