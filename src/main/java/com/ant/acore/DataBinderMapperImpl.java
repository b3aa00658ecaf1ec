/*
 * Turns an inflated acore layout into its generated binding. A layout resource id is first mapped
 * to a local number from 1 to 4, and the root view's tag must then match the tag for that layout
 * before the binding class is built. Ids of other modules' layouts give null, which leaves them to
 * the other mappers; the base adapters mapper is listed as a dependency. Two lookups translate a
 * tag back to a layout id and a bindable-variable id back to its name.
 */
package com.ant.acore;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ant.acore.databinding.ActivityBrowserBindingImpl;
import com.ant.acore.databinding.ActivityPictureBrowserBindingImpl;
import com.ant.acore.databinding.DialogUpdateBindingImpl;
import com.ant.acore.databinding.FragmentWebTabBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the acore layouts to their bindings, in the form the data binding compiler writes it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local numbers start at 1 because SparseIntArray.get returns 0 for an id it does not hold, so
     * 0 means the layout is not an acore layout.
     */
    private static final int LAYOUT_ACTIVITYBROWSER = 1;

    private static final int LAYOUT_ACTIVITYPICTUREBROWSER = 2;

    private static final int LAYOUT_DIALOGUPDATE = 3;

    private static final int LAYOUT_FRAGMENTWEBTAB = 4;

    private static final SparseIntArray layoutIdMap = new SparseIntArray(4);

    static {
        layoutIdMap.put(R.layout.activity_browser, LAYOUT_ACTIVITYBROWSER);
        layoutIdMap.put(R.layout.activity_picture_browser, LAYOUT_ACTIVITYPICTUREBROWSER);
        layoutIdMap.put(R.layout.dialog_update, LAYOUT_DIALOGUPDATE);
        layoutIdMap.put(R.layout.fragment_web_tab, LAYOUT_FRAGMENTWEBTAB);
    }

    /**
     * The returned mappers are consulted as well, so layouts of the data binding base adapters
     * module also resolve.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, dialog_update's id gives 3, and with the tag layout/dialog_update_0 that
        // yields a DialogUpdateBindingImpl; an id missing from the map gives 0 and falls through
        // to null.
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if (localizedLayoutId > 0) {
            // The compiler tags each binding root view; an untagged view can't be matched, so it
            // throws before any case is tried.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYBROWSER: {
                    if ("layout/activity_browser_0".equals(tag)) {
                        return new ActivityBrowserBindingImpl(component, view);
                    }
                    // A tag for any other layout is refused, with the received value in the
                    // message, instead of being bound with the wrong class.
                    throw new IllegalArgumentException("The tag for activity_browser is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYPICTUREBROWSER: {
                    if ("layout/activity_picture_browser_0".equals(tag)) {
                        return new ActivityPictureBrowserBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_picture_browser is invalid. Received: " + tag);
                }
                case LAYOUT_DIALOGUPDATE: {
                    if ("layout/dialog_update_0".equals(tag)) {
                        return new DialogUpdateBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_update is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTWEBTAB: {
                    if ("layout/fragment_web_tab_0".equals(tag)) {
                        return new FragmentWebTabBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_web_tab is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    /**
     * Null or empty input gives null. For an acore layout the first view's tag must be set, yet no
     * case here builds a binding from several views, so the result is always null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Reverse of the root tags: layout/fragment_web_tab_0 maps to R.layout.fragment_web_tab, and a
     * null or unknown tag maps to 0.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // An id with no entry gives null, as SparseArray.get does for missing keys.
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * Kept in nested classes, so each table is filled only when it is first read and not when the
     * mapper loads.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(BR._all, "_all");
            sKeys.put(BR.version, "version");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

        static {
            sKeys.put("layout/activity_browser_0", R.layout.activity_browser);
            sKeys.put("layout/activity_picture_browser_0", R.layout.activity_picture_browser);
            sKeys.put("layout/dialog_update_0", R.layout.dialog_update);
            sKeys.put("layout/fragment_web_tab_0", R.layout.fragment_web_tab);
        }
    }
}
