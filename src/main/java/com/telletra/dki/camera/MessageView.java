package com.telletra.dki.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletra.dki.R;

/**
 * Displays a title and an associated message.
 */
public class MessageView extends LinearLayout {

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * control_view is inflated into this layout, then spinner_text into its content group. The
     * message is that group's first child, which holds only while content starts empty.
     */
    public MessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.control_view, this);
        ViewGroup controlView = (ViewGroup) findViewById(R.id.content);
        inflate(context, R.layout.spinner_text, controlView);

        title = (TextView) findViewById(R.id.title);
        message = (TextView) controlView.getChildAt(0);
    }
    /* The title. */
    private TextView title;
    /* The message. */
    private TextView message;
    /**
     * Sets the title.
     * @param text The text.
     */
    public void setTitle(String text) {
        title.setText(text);
    }
    /**
     * Sets the message.
     * @param text The text.
     */
    public void setMessage(String text) {
        message.setText(text);
    }
}
