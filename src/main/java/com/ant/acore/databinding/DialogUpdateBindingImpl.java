/*
 * Binds the update dialog. The public constructor maps the views into an eight-slot array and the
 * private constructor assigns them. setVersion and invalidateAll set bits in mDirtyFlags and ask
 * for a rebind. executeBindings later takes a snapshot of those bits and clears them under the
 * lock, then copies the version's message into messageView and hides the view when the message is
 * null or empty. Only the message view depends on data; the buttons, progress bar, label and card
 * are left for other code to drive.
 */
package com.ant.acore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ant.acore.BR;
import com.ant.acore.R;
import com.ant.acore.entities.ResVersion;

public class DialogUpdateBindingImpl extends DialogUpdateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // messageView takes slot 1 and has no entry in this map; mapBindings fills that slot from
        // the view's binding tag. Slot 0 is the root frame, and the count of 8 covers indexes 0
        // through 7.
        sViewsWithIds.put(R.id.card_new_version, 2);
        sViewsWithIds.put(R.id.progress_bar, 3);
        sViewsWithIds.put(R.id.progress_label, 4);
        sViewsWithIds.put(R.id.button_container, 5);
        sViewsWithIds.put(R.id.negative_button, 6);
        sViewsWithIds.put(R.id.positive_button, 7);
    }

    // views
    @NonNull
    private final FrameLayout rootLayout;

    public DialogUpdateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private DialogUpdateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // The tag cleared here marked messageView for mapping and is not needed once the slot is
        // filled.
        this.messageView.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means invalidate all. executeBindings tests the mask 0x3, so this bit
                // alone is enough to push the current version's message to the view.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.version is the only accepted id. Any other id leaves the state unchanged and returns
        // false.
        if (BR.version == variableId) {
            // An object that is not a VersionBean fails this cast with a ClassCastException.
            setVersion((ResVersion.VersionBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVersion(@Nullable ResVersion.VersionBean Version) {
        this.version = Version;
        synchronized(this) {
            // Bit 0x1 marks the version as changed. The flags are OR-ed, so a pending
            // invalidate-all bit is kept until the next executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.version);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String versionMsg = null;
        int messageViewVisibility = 0;
        boolean versionMsgEmpty = false;

        synchronized(this) {
            // The flags are copied and then zeroed inside the lock. A setVersion call that arrives
            // while the views are being updated therefore marks a fresh rebind instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ResVersion.VersionBean version = this.version;
        if ((dirtyFlags & 0x3L) != 0) {
                if (version != null) {
                    // read version.msg
                    versionMsg = version.getMsg();
                }


                // read TextUtils.isEmpty(version.msg)
                versionMsgEmpty = android.text.TextUtils.isEmpty(versionMsg);
            if((dirtyFlags & 0x3L) != 0) {
                if(versionMsgEmpty) {
                        dirtyFlags |= ((1L) << 3);
                }
                else {
                        dirtyFlags |= ((1L) << 2);
                }
            }


                // read TextUtils.isEmpty(version.msg) ? View.GONE : View.VISIBLE
                messageViewVisibility = ((versionMsgEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // An empty or null message hides the view and a non-empty one shows it.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageView, versionMsg);
            this.messageView.setVisibility(messageViewVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): version
        flag 1 (0x2L): invalidate all
        flag 2 (0x4L): TextUtils.isEmpty(version.msg) is false
        flag 3 (0x8L): TextUtils.isEmpty(version.msg) is true
    flag mapping end*/
}
