/*
 * AspectJ closure that calls WebBrowserActivity.openQrScanner with the activity at state[0] and
 * the join point at state[1].
 */
package com.ant.acore.browser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebBrowserQrInvoker extends AroundClosure {
    public WebBrowserQrInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        WebBrowserActivity.openQrScanner((WebBrowserActivity)state[0], (JoinPoint)state[1]);
        return null;
    }
}
