package android.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx's android.viewbinding.ViewBinding (not served for this build): the
 * interface the 9.5.0 data-binding runtime's ViewDataBinding implements.
 */
public interface ViewBinding {
    View getRoot();
}
