/*
 * Stand-in for the androidx.databinding runtime's ViewDataBinding (not served): the base of the
 * binding classes the project hand-writes in place of Android's generated ones.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding extends BaseObservable {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** Hands the layout a variable by its BR id; false when the layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);
}
