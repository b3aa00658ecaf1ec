/*
 * AspectJ closure that calls WebTabFragment.startQrScan with the fragment at state[0] and the join
 * point at state[1].
 */
package com.ant.acore.browser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebTabScanQrInvoker extends AroundClosure {
    public WebTabScanQrInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        WebTabFragment.startQrScan((WebTabFragment)state[0], (JoinPoint)state[1]);
        return null;
    }
}
