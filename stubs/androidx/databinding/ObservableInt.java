/*
 * Stand-in for the androidx.databinding runtime's ObservableInt (not served): an int that notifies
 * its callbacks when it changes.
 */
package androidx.databinding;

public class ObservableInt extends BaseObservable {
    private int value;

    public int get() {
        return value;
    }

    public void set(int value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
