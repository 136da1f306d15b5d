// Stand-in for the badge view library's Badge interface (q.rorbin.badgeview, not served), under the
// obfuscated name the app calls.
package q.rorbin.badgeview;

public interface a {

    /** Show shadow. */
    a a(boolean showShadow);

    /** Badge gravity, as android.view.Gravity. */
    a a(int gravity);

    /** Offset from the gravity edge, in dp when isDpValue, else in pixels. */
    a a(float offsetX, float offsetY, boolean isDpValue);

    /** Badge number: 0 hides the badge, a negative number shows a dot, over 99 shows "99+". */
    a b(int badgeNumber);
}
