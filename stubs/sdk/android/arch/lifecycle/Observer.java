// Stand-in for android.arch.lifecycle:livedata-core, which no registry serves: what support-library 28 calls.
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
