// Stand-in for MVVMHabit's bus.event.SingleLiveEvent under its obfuscated name c.c.a (the library is not
// served). bus.event.SingleLiveEvent extends it.
package me.goldze.mvvmhabit.c.c;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * A LiveData for one-shot events: each value set is delivered once, to one observer, and is not
 * replayed to observers that come later.
 */
public class a<T> extends MutableLiveData<T> {
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(@Nullable T t) {
        pending.set(true);
        super.setValue(t);
    }

    /**
     * call: fires the event without a value.
     */
    public void a() {
        setValue(null);
    }
}
