// Stand-in for androidx.databinding.ObservableField (data-binding runtime, not served by any registry).
package androidx.databinding;

import java.io.Serializable;

/** A value holder that tells its callbacks (property id 0) when set to another value. */
public class ObservableField<T> extends BaseObservable implements Serializable {
    private T mValue;

    public ObservableField() {
    }

    public ObservableField(T value) {
        mValue = value;
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
