// Stand-in for BasePopup (razerdp.basepopup), which no reachable registry serves: shows a layout in
// an android.widget.PopupWindow next to an anchor view. Gravity BOTTOM puts it below the anchor and
// TOP above it; RIGHT aligns right edges, LEFT left edges, CENTER_HORIZONTAL centres it.
package razerdp.basepopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class QuickPopupBuilder {

    private final Context context;
    private int layoutId;
    private QuickPopupConfig config = new QuickPopupConfig();

    private QuickPopupBuilder(Context context) {
        this.context = context;
    }

    public static QuickPopupBuilder with(Context context) {
        return new QuickPopupBuilder(context);
    }

    public QuickPopupBuilder contentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public QuickPopupBuilder config(QuickPopupConfig config) {
        this.config = config;
        return this;
    }

    /**
     * This returns the platform PopupWindow, whereas BasePopup's builder returns its own
     * QuickPopup. Only gravity and click handlers are taken from the config.
     */
    public PopupWindow show(View anchor) {
        View content = LayoutInflater.from(context).inflate(layoutId, null);
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        for (int i = 0; i < config.clicks.size(); i++) {
            final View.OnClickListener listener = config.clicks.valueAt(i);
            View v = content.findViewById(config.clicks.keyAt(i));
            if (v == null) continue;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    listener.onClick(view);
                }
            });
        }
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int g = config.gravity;
        int x = 0;
        int y = 0;
        int h = g & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (h == Gravity.RIGHT) x = anchor.getWidth() - content.getMeasuredWidth();
        else if (h == Gravity.CENTER_HORIZONTAL) x = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        if ((g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) y = -(anchor.getHeight() + content.getMeasuredHeight());
        popup.showAsDropDown(anchor, x, y);
        return popup;
    }
}
