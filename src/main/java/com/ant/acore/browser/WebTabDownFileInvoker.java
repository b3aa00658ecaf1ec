/*
 * AspectJ closure that calls WebTabFragment.startDownload with the fragment, address, file name
 * and join point held at state indices 0 to 3.
 */
package com.ant.acore.browser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebTabDownFileInvoker extends AroundClosure {
    public WebTabDownFileInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        WebTabFragment.startDownload((WebTabFragment)state[0], (String)state[1], (String)state[2], (JoinPoint)state[3]);
        return null;
    }
}
