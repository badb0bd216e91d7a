/*
 * Stand-in for the data-binding runtime (com.android.databinding:library), which is not served.
 * As in the real library, the binding for a layout comes from the mapper that the data-binding
 * compiler generates into the app (com.excel.mlearn.DataBinderMapperImpl).
 */
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.excel.mlearn.DataBinderMapperImpl;

public class DataBindingUtil {
    private static final DataBinderMapperImpl sMapper = new DataBinderMapperImpl();

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return (T) sMapper.getDataBinder(root, layoutId);
    }
}
