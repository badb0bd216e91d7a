/*
 * Stand-in for the data-binding runtime (com.android.databinding:library), which is not served.
 * As in the real library, a binding holds the root of an inflated layout and the generated
 * subclass applies its variables to the layout's views when the bindings are executed.
 */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /** Sets the layout variable with the given BR id; false if the layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    /** Applies the current variable values to the views now. */
    public void executePendingBindings() {
        executeBindings();
    }

    protected abstract void executeBindings();
}
