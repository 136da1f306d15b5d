// Stand-in for androidx.databinding.ObservableInt (data-binding runtime, not served by any registry).
package androidx.databinding;

import java.io.Serializable;

/** An int holder that tells its callbacks (property id 0) when it changes. */
public class ObservableInt extends BaseObservable implements Serializable {
    private int mValue;

    public ObservableInt() {
    }

    public ObservableInt(int value) {
        mValue = value;
    }

    public int get() {
        return mValue;
    }

    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
