// Stand-in for android.arch.lifecycle:livedata-core, which no registry serves: what support-library 28 calls.
// Delivers the value to observers whose owner is at least STARTED and drops them when it is destroyed.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class LiveData<T> {
    private final LinkedHashMap<Observer<? super T>, Binding> bindings = new LinkedHashMap<>();
    private int activeCount;
    private int version = -1;
    private T value;

    private class Binding implements GenericLifecycleObserver {
        final LifecycleOwner owner;
        final Observer<? super T> observer;
        boolean active;
        int seen = -1;

        Binding(LifecycleOwner owner, Observer<? super T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            Lifecycle.State state = owner.getLifecycle().getCurrentState();
            if (state == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
            } else {
                setActive(state.isAtLeast(Lifecycle.State.STARTED));
            }
        }

        void setActive(boolean nowActive) {
            if (active == nowActive) {
                return;
            }
            active = nowActive;
            activeCount += active ? 1 : -1;
            if (active && activeCount == 1) {
                onActive();
            } else if (!active && activeCount == 0) {
                onInactive();
            }
            if (active) {
                deliver(this);
            }
        }
    }

    private void deliver(Binding binding) {
        if (binding.active && binding.seen < version) {
            binding.seen = version;
            binding.observer.onChanged(value);
        }
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // A repeated observer is ignored here even with another owner, where livedata-core throws
        // IllegalArgumentException; neither this nor setValue checks for the main thread.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || bindings.containsKey(observer)) {
            return;
        }
        Binding binding = new Binding(owner, observer);
        bindings.put(observer, binding);
        owner.getLifecycle().addObserver(binding);
    }

    public void removeObserver(Observer<? super T> observer) {
        Binding binding = bindings.remove(observer);
        if (binding != null) {
            binding.owner.getLifecycle().removeObserver(binding);
            binding.setActive(false);
        }
    }

    public boolean hasActiveObservers() {
        return activeCount > 0;
    }

    protected void postValue(final T value) {
        // Every call posts its own update, so each value is delivered, whereas livedata-core keeps
        // only the latest pending value and posts once.
        new Handler(Looper.getMainLooper()).post(() -> setValue(value));
    }

    protected void setValue(T value) {
        version++;
        this.value = value;
        for (Binding binding : new ArrayList<>(bindings.values())) {
            deliver(binding);
        }
    }

    public T getValue() {
        return value;
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
