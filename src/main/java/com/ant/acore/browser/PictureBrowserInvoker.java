/*
 * AspectJ closure whose run passes state[0] as the activity and state[1] as the join point to
 * PictureBrowserActivity.loadPicture. It returns null.
 */
package com.ant.acore.browser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PictureBrowserInvoker extends AroundClosure {
    public PictureBrowserInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PictureBrowserActivity.loadPicture((PictureBrowserActivity)state[0], (JoinPoint)state[1]);
        return null;
    }
}
