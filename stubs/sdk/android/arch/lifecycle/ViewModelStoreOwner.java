// Stand-in for android.arch.lifecycle:viewmodel, which no registry serves: what support-library 28 calls.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
