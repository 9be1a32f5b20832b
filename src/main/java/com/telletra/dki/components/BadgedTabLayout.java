package com.telletra.dki.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.telletra.dki.R;

/**
 * TabLayout whose tabs can carry an icon and a badge, a small round count beside the title.
 * Both are set per tab index after the tabs exist (after setupWithViewPager); tabs that
 * setupWithViewPager creates again start without a badge.
 */
public class BadgedTabLayout extends TabLayout {
    private static final String TAG = BadgedTabLayout.class.getSimpleName();

    public BadgedTabLayout(Context context) {
        super(context);
    }

    public BadgedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the drawable as the icon of the tab at tabIndex. An index without a tab is ignored.
     */
    public void setIcon(int tabIndex, @DrawableRes int iconResId) {
        Tab tab = getTabAt(tabIndex);
        if (tab != null) {
            tab.setIcon(iconResId);
        }
    }

    /**
     * Shows text (e.g. a count) in the badge of the tab at tabIndex; null or empty text hides the
     * badge. An index without a tab is ignored.
     */
    public void setBadgeText(int tabIndex, String text) {
        Tab tab = getTabAt(tabIndex);
        if (tab == null) {
            return;
        }
        TextView badge = getBadgeView(tab);
        if (TextUtils.isEmpty(text)) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setText(text);
            badge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the badge of the tab, first giving the tab a custom view of its icon, title and a
     * hidden badge. The icon and title views have the ids android.R.id.icon and
     * android.R.id.text1, so the tab keeps filling them in.
     */
    private TextView getBadgeView(Tab tab) {
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView badge = customView.findViewWithTag(TAG);
            if (badge != null) {
                return badge;
            }
        }
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(context);
        icon.setId(android.R.id.icon);
        icon.setVisibility(View.GONE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dpToPx(24), dpToPx(24));
        iconParams.setMarginEnd(dpToPx(4));
        layout.addView(icon, iconParams);

        TextView title = new TextView(context);
        title.setId(android.R.id.text1);
        title.setGravity(Gravity.CENTER);
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setAllCaps(true);
        if (getTabTextColors() != null) {
            // The tab marks its custom view selected, so the selected colour follows the tab.
            title.setTextColor(getTabTextColors());
        }
        layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        int padding = dpToPx(6);
        TextView badge = new TextView(context);
        badge.setTag(TAG);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dpToPx(20));
        badge.setPadding(padding, 0, padding, 0);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        badge.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dpToPx(10));
        background.setColor(ContextCompat.getColor(context, R.color.colorRed));
        badge.setBackground(background);
        badge.setVisibility(View.GONE);
        LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(20));
        badgeParams.setMarginStart(dpToPx(4));
        layout.addView(badge, badgeParams);

        tab.setCustomView(layout);
        // Fills the new views with the tab's text and icon.
        tab.setText(tab.getText());
        tab.setIcon(tab.getIcon());
        return badge;
    }

    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
}
