// Stand-in for the badge view library's Badge interface (q.rorbin.badgeview, not served).
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    Badge setShowShadow(boolean showShadow);

    /** As android.view.Gravity. */
    Badge setBadgeGravity(int gravity);

    /** Offset from the gravity edge, in dp when isDpValue, else in pixels. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    /** 0 hides the badge, a negative number shows a dot, over 99 shows "99+". */
    Badge setBadgeNumber(int badgeNumber);

    Badge bindTarget(View view);
}
